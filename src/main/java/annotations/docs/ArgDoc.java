/*
 * Annotation for parameters and methods carrying two description strings and two flags, kept in
 * class files but not readable through runtime reflection. The default texts of argDescription and
 * containerDesc reappear as constants, which an annotation type makes implicitly public static
 * final.
 */
package annotations.docs;

import org.jetbrains.annotations.NonNls;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ArgDoc {
    String argDescription() default "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    boolean onParameter() default false;

    String containerDesc() default "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    boolean onReturn() default false;

    // Same text as the argDescription default; thisLabel and selfLabel both hold "this", and
    // paramOrReturnDescription matches the containerDesc default.
    @NonNls String argumentDescription = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";
    @NonNls String thisLabel = "this";
    @NonNls String paramOrReturnDescription = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";
    @NonNls String returnDescription = "The return value of this method";
    @NonNls String selfLabel = "this";
}
