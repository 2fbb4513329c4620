/*
 * Runtime-retained interceptor binding for methods or types; LogInterceptor carries the same
 * annotation, so annotated targets get it applied around their calls.
 */
package com.calrinor.nl.logging.log4j2.interceptors;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.interceptor.InterceptorBinding;

@InterceptorBinding
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogInterceptorBinding {
}
