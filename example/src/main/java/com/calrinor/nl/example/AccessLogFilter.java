package com.calrinor.nl.example;

import com.calrinor.nl.logging.log4j2.LoggingConstants;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The example application's access log: one line per request ("GET /example/x 200") to the
 * ACCESSLOG file logger and to the JMSACCESSLOG logger that sends it to the logging queue.
 */
public class AccessLogFilter implements Filter {

	private static final Logger ACCESS_LOG = LogManager.getLogger(LoggingConstants.ACCESSLOG_CATEGORY);
	private static final Logger JMS_ACCESS_LOG = LogManager.getLogger(LoggingConstants.JMS_ACCESSLOG_CATEGORY);

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// A chain that throws is answered 500 by the container only after this filter.
		int status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		try {
			chain.doFilter(request, response);
			status = ((HttpServletResponse) response).getStatus();
		} finally {
			String line = ((HttpServletRequest) request).getMethod() + " " + ((HttpServletRequest) request).getRequestURI() + " " + status;
			ACCESS_LOG.info(line);
			JMS_ACCESS_LOG.info(line);
		}
	}
}
