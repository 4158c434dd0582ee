package rules;

import j5.a0_2;
import j5.c;
import j5.p_2;
import j5.r_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法返回值为 {@link #result()} 时，为 {@link #expression()} 中的表达式附加限定，{@link #map()} 为限定的参数
 */
@c(qualifier = MappedExpressionType.class)
@p_2
@Repeatable(MappedExpression.MappedExpressions.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedExpression {
    // @a0_2 is given "value" here. The strings in map are the arguments of the added qualifier.
    @a0_2("value")
    @r_2
    String[] map();

    boolean result();

    // Several expressions can share one qualifier and one result condition.
    String[] expression();

    /**
     * MappedExpression 的重复容器
     */
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @p_2
    @c(
        qualifier = MappedExpressionType.class
    )
    @interface MappedExpressions {
        // The container for @Repeatable. Java requires it to be retained at runtime and limited to
        // the same targets as MappedExpression.
        MappedExpression[] value();
    }

}
