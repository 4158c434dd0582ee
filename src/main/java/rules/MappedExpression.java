/*
 * Declares a Checker Framework conditional postcondition. When the annotated method or constructor
 * returns the boolean given in result, each expression gains the MappedExpressionType qualifier,
 * and the strings in map become that qualifier's value argument. The MappedExpressions container
 * lets several such conditions sit on one method. InheritedAnnotation makes overriding methods
 * carry them as well.
 */
package rules;

import org.checkerframework.framework.qual.QualifierArgument;
import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法返回值为 {@link #result()} 时，为 {@link #expression()} 中的表达式附加限定，{@link #map()} 为限定的参数
 */
@ConditionalPostconditionAnnotation(qualifier = MappedExpressionType.class)
@InheritedAnnotation
@Repeatable(MappedExpression.MappedExpressions.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedExpression {
    // @QualifierArgument is given "value" here. The strings in map are the arguments of the added qualifier.
    @QualifierArgument("value")
    @JavaExpression
    String[] map();

    // The qualifier holds only on the branch where the method's boolean return equals this value.
    boolean result();

    // Each string is a Java expression, such as a parameter or field, that the qualifier is
    // attached to.
    String[] expression();

    /**
     * MappedExpression 的重复容器
     */
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @InheritedAnnotation
    @ConditionalPostconditionAnnotation(
        qualifier = MappedExpressionType.class
    )
    @interface MappedExpressions {
        // Filled by the compiler when MappedExpression is repeated on one element.
        MappedExpression[] value();
    }

}
