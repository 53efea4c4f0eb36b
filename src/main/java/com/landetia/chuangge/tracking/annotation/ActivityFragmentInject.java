/*
 * Runtime-retained class annotation that an Activity or Fragment can read through reflection to
 * declare its layout resource id and toolbar title. A value of -1 means that field was not given.
 */
package com.landetia.chuangge.tracking.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity、Fragment引用的注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityFragmentInject {
    int contentViewId() default -1;   //Activity、Fragment引用的xml布局ID

    int toolbarTitle() default -1;//toolbar标题
}
