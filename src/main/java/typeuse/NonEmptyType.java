package typeuse;

import j5.f0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(NotNullType.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NonEmptyType {
}
