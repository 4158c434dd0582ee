/*
 * Checker Framework type qualifier and subtype of TopType. It can be placed on any type use or
 * type parameter and is kept at run time.
 */
package rules;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import typeuse.TopType;

/**
 * 由 {@link MappedExpression} 附加到表达式上的限定，{@link #value()} 为 {@link MappedExpression#map()} 的参数
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(TopType.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MappedExpressionType {
    // Required, so every use must name its strings.
    String[] value();
}
