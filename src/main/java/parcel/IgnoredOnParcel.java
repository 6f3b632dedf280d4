package parcel;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.Retention;
import kotlin.annotation.Target;

import java.lang.annotation.RetentionPolicy;

/**
 * Marks value property that should not be parceled when its enclosing class with [Parcelize]
 * annotation is [Parcelized][Parcelize].
 */
@Retention(AnnotationRetention.SOURCE)
@Target(allowedTargets = AnnotationTarget.PROPERTY)
@java.lang.annotation.Target({})
@java.lang.annotation.Retention(RetentionPolicy.SOURCE)
public @interface IgnoredOnParcel {
}
