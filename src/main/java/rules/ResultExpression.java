/*
 * Declares a conditional postcondition: when the annotated method returns the boolean given in
 * result, every listed expression gains ResultExpressionType. It carries no qualifier arguments,
 * unlike MappedExpression. It is repeatable through ResultExpressions, and InheritedAnnotation
 * makes overriding methods keep the guarantee.
 */
package rules;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法返回值为 {@link #result()} 时，为 {@link #expression()} 中的表达式附加限定
 */
@InheritedAnnotation
@ConditionalPostconditionAnnotation(qualifier = ResultExpressionType.class)
@Documented
@java.lang.annotation.Repeatable(ResultExpression.ResultExpressions.class)
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ResultExpression {
    // Java expressions, such as parameter names or fields, that gain the qualifier.
    String[] expression();
    // The guarantee applies only when the return value equals this.
    boolean result();

    /**
     * ResultExpression 的重复容器
     */
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @InheritedAnnotation
    @ConditionalPostconditionAnnotation(qualifier = ResultExpressionType.class)
    @interface ResultExpressions {
        ResultExpression[] value();
    }
}
