/*
 * Serves an HTTP health probe. init looks up the local host name once, and every GET or POST goes
 * through doGet. doGet turns away any request carrying an x-forwarded-for header and otherwise
 * asks the subclass's isHealthy for a verdict. True answers 200 with a short HTML page naming the
 * node, false answers 503 with an empty page, and a HealthCheckException answers 503 with no body.
 * Subclasses supply only isHealthy, since the lifecycle and request methods are final, and the
 * hostName field is shared by all requests.
 */
package com.calrinor.nl.health;

import com.calrinor.nl.health.exceptions.HealthCheckException;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** An {@link HttpServlet} implementation that should only be used for health check purposes. */
public abstract class AbstractHealthCheckServlet extends HttpServlet {
	
	/** The Constant LOGGER used by this servlet. */
	private static final LogHelper LOGGER = new LogHelper(AbstractHealthCheckServlet.class);

	private static final long serialVersionUID = 3177382294690018487L;

	/**
	 * Keeps the placeholder if the lookup in init fails, which lets handleAuthorizedRequest detect
	 * the failure and fall back to the request's server name.
	 */
	private String hostName = HealthServletConstants.DEFAULT_HOSTNAME;

	@Override
	public final void init(final ServletConfig servletConfig) throws ServletException {

		final String LOG_METHOD = "init(ServletConfig):void";

		// Must run first so the container's config is stored before anything else in this servlet
		// uses it.
		super.init(servletConfig);
		
		LOGGER.info(LOG_METHOD, HealthServletConstants.LOG_SERVLET_STARTED);
		
		try {
			
			hostName = InetAddress.getLocalHost().getHostName();

		} catch (final UnknownHostException unknownHostException) {
			
			// The failure is only logged, so init still completes and the servlet serves requests
			// with the placeholder name.
			LOGGER.error(LOG_METHOD, "Hostname not found", unknownHostException);
		
		}
	}

	@Override
	public final void doGet(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse)
			throws IOException {
		
		final String LOG_METHOD = "doGet(HttpServletRequest, HttpServletResponse):void";

		try {
			
			if (isAuthorized(httpServletRequest)) {
				handleAuthorizedRequest(httpServletRequest, httpServletResponse);
			} else {
				handleUnauthorizedRequest(httpServletResponse);
			}
			
		} catch (final IOException ioException) {
		
			LOGGER.error(LOG_METHOD, HealthServletConstants.LOG_DO_GET_IO_EXCEPTION, ioException);
			
			// Rethrown after logging so the container still sees the write failure.
			throw ioException;
		}
		
	}

	@Override
	public final void doPost(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse)
			throws IOException {
	
		final String LOG_METHOD = "doPost(HttpServletRequest, HttpServletResponse):void";

		try {
		
			// POST is answered exactly like GET; an IOException here is logged twice, by doGet and
			// again below.
			doGet(httpServletRequest, httpServletResponse);
		
		} catch (final IOException ioException) {
		
			LOGGER.error(LOG_METHOD, HealthServletConstants.LOG_DO_POST_IO_EXCEPTION, ioException);
			
			throw ioException;
		}
		
	}

	private boolean isAuthorized(final HttpServletRequest httpServletRequest) {
		
		final String LOG_METHOD = "isAuthorized(HttpServletRequest, HttpServletResponse):boolean";
		
		//Requests that came through a reverse proxy carry the 'x-forwarded-for' header
		//and are rejected; only direct requests are authorized.
		final String reverseProxyHeaderValue = httpServletRequest.getHeader(HealthServletConstants.REVERSE_PROXY_X_FORWARDED_FOR_HEADER);
		// Any value of the header counts as proxied, even an empty one; only its absence
		// authorizes.
		final boolean isAuthorized = reverseProxyHeaderValue == null;

		if (!isAuthorized) {
			
			LOGGER.warn(LOG_METHOD,  HealthServletConstants.LOG_UNAUTHORIZED_REQUEST, reverseProxyHeaderValue, httpServletRequest.getContextPath());

		}

		return isAuthorized;
	}

	private void handleAuthorizedRequest(final HttpServletRequest httpServletRequest,
			final HttpServletResponse httpServletResponse) throws IOException {

		final String LOG_METHOD = "handleAuthorizedRequest(HttpServletRequest, HttpServletResponse):void";

		// The writer is closed only after the catch clause has set the status (closing commits the
		// response), so a failing check answers SICK_STATUS with no body.
		final PrintWriter out = httpServletResponse.getWriter();
		try {
			
			httpServletResponse.setContentType(HealthServletConstants.RESPONSE_TYPE);

			// Called once per authorized request, so the cost of each probe is whatever the
			// subclass's check costs.
			if ( isHealthy() ) {
			
				//Returns an HTTP "OK" status code.
				httpServletResponse.setStatus(HealthServletConstants.HEALTHY_STATUS);
				out.print(HealthServletConstants.HTML_START);
				
				// When the lookup in init failed, the first healthy request swaps the placeholder
				// for the request's server name, and later requests reuse that name even if they
				// arrive under another host.
				if (HealthServletConstants.DEFAULT_HOSTNAME.equals(hostName)) {
					
					hostName = httpServletRequest.getServerName();
				}
				
				out.print(hostName);
				out.print(HealthServletConstants.HTML_END);
			
			} else {
				
				//Returns an HTTP "SERVICE UNAVAILABLE" status code.
				httpServletResponse.setStatus(HealthServletConstants.SICK_STATUS);
				out.print(HealthServletConstants.EMPTY_HTML);

				LOGGER.error(LOG_METHOD, HealthServletConstants.LOG_HEALTH_SICK, httpServletRequest.getContextPath());
			
			}
			
		} catch (final HealthCheckException healthCheckException) {
		
		//Any exception thrown by the health check implementation methods will result in an unhealthy status.
		httpServletResponse.setStatus(HealthServletConstants.SICK_STATUS);
		LOGGER.error(LOG_METHOD, HealthServletConstants.LOG_HEALTH_FAILED, healthCheckException, httpServletRequest.getContextPath(), healthCheckException.toString() );

		} finally {
			out.close();
		}
	}

	private void handleUnauthorizedRequest(final HttpServletResponse httpServletResponse) throws IOException {
		
		// Uses the container's error page with status 404 rather than writing a body of its own.
		httpServletResponse.sendError(HealthServletConstants.UNAUTHORIZED_STATUS);
	}

	/**
	 * Contract for subclasses: return true for 200, false for 503 with an empty page, or throw
	 * HealthCheckException for 503 with no body.
	 */
	protected abstract boolean isHealthy() throws HealthCheckException;

	@Override
	public final void destroy() {
		
		final String LOG_METHOD = "destroy():void";
		
		LOGGER.info(LOG_METHOD, HealthServletConstants.LOG_SERVLET_STOPPED);
	}

}
