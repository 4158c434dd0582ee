/*
 * Member-less annotation that can only be placed on other annotation types.
 */
package marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
public @interface MetaAnnotation {
}
