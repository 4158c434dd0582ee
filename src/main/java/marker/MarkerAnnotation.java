/*
 * Declares an annotation with no elements that is itself marked with MetaAnnotation.
 */
package marker;

@MetaAnnotation
public @interface MarkerAnnotation {
}
