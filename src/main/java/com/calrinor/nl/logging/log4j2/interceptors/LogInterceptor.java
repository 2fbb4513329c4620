/*
 * Wraps each intercepted call with a debug-level entry message before proceeding and a leave
 * message afterwards, both written through a LogHelper for the target's class. When that logger
 * has trace enabled, the messages also carry the argument values and the return value as numbered
 * placeholders. Otherwise only the method signature or name appears. The Threshold picked in each
 * log method selects which text the builders produce.
 */
package com.calrinor.nl.logging.log4j2.interceptors;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.lang.reflect.Method;

import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

@Interceptor
@LogInterceptorBinding
public class LogInterceptor {
    private static final String EMPTY_STRING = "";

    @AroundInvoke
    public Object logMethod(InvocationContext ic) throws Exception {
        Object invocationResult = null;

        LogHelper logHelper = new LogHelper(ic.getTarget().getClass());

        logEntryMessage(ic, logHelper);
        try {
            invocationResult = ic.proceed();
        } finally {
            // The leave message is written in finally, so it appears even when proceed throws. In
            // that case the result stays null and the exception still propagates.
            logLeaveMessage(ic, logHelper, invocationResult);
        }

        return invocationResult;
    }

    private void logLeaveMessage(InvocationContext ic, LogHelper logHelper, Object resultFromMethodInvocation) {
        final Object params;
        final Threshold threshold;
        if (logHelper.getLogger().isTraceEnabled()) {
            // params is typed Object, so the varargs call wraps it into a one-element array. At
            // debug level that array is {null}, which is logged as one null argument.
            params = resultFromMethodInvocation;
            threshold = Threshold.TRACE;
        } else {
            params = null;
            threshold = Threshold.DEBUG;
        }
        logHelper.debugHardCodedMessage(ic.getMethod().getName(), getLogExitMessageString(ic, threshold).toString(), params);
    }

    private void logEntryMessage(InvocationContext ic, LogHelper logHelper) {
        final Object[] params;
        final Threshold threshold;
        if (logHelper.getLogger().isTraceEnabled()) {
            // An Object[] is passed as the varargs array itself. A no-argument method therefore
            // yields an empty array, and only the message is logged.
            params = ic.getParameters();
            threshold = Threshold.TRACE;
        } else {
            params = new Object[0];
            threshold = Threshold.DEBUG;
        }
        logHelper.debugHardCodedMessage(ic.getMethod().getName(), getLogEntryMessageString(ic, threshold).toString(), params);
    }

    /**
     * For foo(String s, int n) this builds "Enter method: foo(class java.lang.String, int)", plus
     * " with values {0} {1} " at trace. With no parameters, numberOfCommas is -1 and the loop is
     * skipped.
     */
    private StringBuilder getLogEntryMessageString(InvocationContext ic, Threshold threshold) {
        StringBuilder sb = new StringBuilder();
        Method method = ic.getMethod();

        sb.append("Enter method: " +ic.getMethod().getName())
                .append("(");
        StringBuilder paramsPlaceholder = new StringBuilder();
        int i = 0;
        Object[] parameterTypes = method.getParameterTypes();
        int numberOfCommas = parameterTypes.length - 1;
        for (Object parameterType : parameterTypes) {
            sb.append(parameterType);
            if (i < numberOfCommas) {
                sb.append(", ");
            }
            paramsPlaceholder.append("{" + i++ + "} ");
        }
        sb.append(")");
        // Default falls through to TRACE, which falls through into DEBUG's break, so only DEBUG
        // leaves out the values.
        switch (threshold){
            default:
            case TRACE:
                sb.append(" with values ")
                        .append(paramsPlaceholder);
            case DEBUG:
                break;

        }

        return sb;
    }

    private StringBuilder getLogExitMessageString(InvocationContext ic, Threshold threshold) {
        StringBuilder sb = new StringBuilder();
        sb.append("Leave method: ")
                .append(ic.getMethod().getName());
        switch (threshold){
            default:
            case TRACE:
                // At trace, for example, the result is "Leave method: foo with return value: {0}
                // ".
                sb.append(" with return value: {0} ");
                break;
            case DEBUG:
                sb.append(EMPTY_STRING);
                break;

        }

        return sb;
    }

    enum Threshold
    {
        DEBUG,
        TRACE
    }
}
