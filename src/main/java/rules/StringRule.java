/*
 * Declares an unconditional postcondition: after the annotated method or constructor returns
 * normally, each expression in value gains ResultExpressionType, whatever the return value. It
 * uses the same qualifier as ResultExpression but without the boolean condition. StringRules holds
 * repeats, and InheritedAnnotation extends the guarantee to overriding methods.
 */
package rules;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法或构造器执行后，为 {@link #value()} 中的表达式附加限定
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Repeatable(StringRule.StringRules.class)
@InheritedAnnotation
@PostconditionAnnotation(qualifier = ResultExpressionType.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface StringRule {
    String[] value();

    /**
     * StringRule 的重复容器
     */
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = ResultExpressionType.class)
    @interface StringRules {
        StringRule[] value();
    }

}
