/*
 * Sends a request described by an InputDTO to an HTTP or HTTPS endpoint with Apache HttpClient and
 * returns its status, body and headers in a ResponseDTO, retrying on unaccepted status codes when
 * the input asks for it. sendRequest is the only public entry point and picks a per-method sender
 * from the HTTP method string. Each sender builds a short-lived client over the helper's pooled
 * connection manager, copies the input headers, attaches a JSON or multipart body for POST and
 * PUT, and reads the response. Status codes 200, 204 and 400 end the retry loop; other codes are
 * retried after the configured interval until the attempt limit is reached. I/O failures are
 * logged and rethrown as HttpsConnectorException without being retried.
 */
package com.calrinor.nl.channels.httpconnector.connector;

import com.calrinor.nl.channels.httpconnector.method.DefaultHttpMethod;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * HttpsPayloadSender responsible for sending the payload to specified end point in the form of JSON
 * 
 * 
 */
@LogInterceptorBinding
public class HttpsPayloadSender {

	/** LOGGER variable **/
	private static final LogHelper LOGGER = new LogHelper(HttpsPayloadSender.class);

	/** Encoding used for request payloads and responses **/
	private static final String UTF_8_ENCODER = "UTF-8";
	
	/** The Constant FILE_NAME. */
	public static final String FILE_NAME = "File Name: "; 
	
	/**
	 * Owns the pooled connection manager chosen by the constructor; every request from this sender
	 * borrows connections from that one pool and resolves its host and response headers through
	 * this helper.
	 */
	private HttpsPayloadSenderHelper httpsPayloadSenderHelper;
	
	/**
	 * Builds the HttpGet, HttpPost, HttpPut and HttpDelete objects from the input's URI and proxy
	 * flag.
	 */
	private DefaultHttpMethod defaultHttpMethod = new DefaultHttpMethod();
	
	/**
	 * HttpsPayloadSender initialization 
	 */
	public HttpsPayloadSender(String osTrustStorePath, String osTrustStorePassword) {
		// Registers both https, with trust managers from the given PKCS12 trust store, and http;
		// the SSL context is cached statically by the first such construction, so trust store
		// arguments given to later instances are not used.
		httpsPayloadSenderHelper = new HttpsPayloadSenderHelper(osTrustStorePath, osTrustStorePassword);
	}
	
	/**
	 * HttpsPayloadSender initialization 
	 */
	public HttpsPayloadSender() {
		// Registers only the http scheme, so an instance made this way can reach plain http
		// endpoints only.
		httpsPayloadSenderHelper = new HttpsPayloadSenderHelper();
	}

	/**
	 * Method to Send the request to specified end point.
	 * 
	 * @param inputDTO
	 *            the input dto
	 * @return the response dto
	 * @throws HttpsConnectorException
	 *             the https connector exception
	 */
	public ResponseDTO sendRequest(InputDTO inputDTO) throws HttpsConnectorException, IOException {
		ResponseDTO responseDTO;
		boolean retryFlag = false;
		int retryAttempts = 0;
		String methodNameString="sendRequest(InputDTO):void";
		LOGGER.debugHardCodedMessage(methodNameString, "InputDTO : {0}",inputDTO.getPayload());
		// Retries happen only when the input enables them; otherwise the first response is
		// returned whatever its status.
		retryFlag = inputDTO.getRetryFlag();
		

		do {
			// Counted before sending, so the first request is attempt 1 and the limit check
			// compares the number of requests already made.
			retryAttempts++;
			LOGGER.debugHardCodedMessage(methodNameString, "Retry attempt {0} of {1}. ",retryAttempts,inputDTO.getRetryAttempts());
			String httpMethod = inputDTO.getHttpMethod();
			
			// The method name must match exactly in upper case; anything else is logged and null
			// is returned without any request being sent.
			switch(httpMethod) {
				case "POST":
					responseDTO = sendPostRequest(inputDTO);
					break;
				case "GET":
					responseDTO = sendGetRequest(inputDTO);
					break;
				case "DELETE":
					responseDTO = sendDeleteRequest(inputDTO);
					break;
				case "PUT":
					responseDTO = sendPutRequest(inputDTO);
					break;
				default:
					LOGGER.warn(methodNameString, "LOG_GC104_0011",httpMethod);
					return null;
			}
		

			// 200, 204 and 400 count as final; any other status, such as 500 or 404, leads to
			// another attempt when retries are on.
			if(isValidStatusCode(responseDTO.getStatusCode())) {
						retryFlag = false;
			}else if(retryFlag) {

						// Throws once the attempts reach the limit: with a limit of 3 and three
						// 500 responses, the first two are followed by a wait and the third
						// throws, so at most three requests are sent.
						checkAttempts(retryAttempts, methodNameString, inputDTO.getRetryAttempts());
						try {
							// Waits the configured interval in milliseconds before the next
							// attempt; an interruption during the wait ends the call with
							// HttpsConnectorException.
							Thread.sleep(inputDTO.getRetryInterval());
						} catch (InterruptedException e) {
							LOGGER.error(methodNameString, "LOG_GC104_0005", e);
							throw new HttpsConnectorException();
						}					
			}
		} while(retryFlag);
			// Reached with an accepted status, or with any status when retries are off.
			return responseDTO;

	}
	
	/**
	 * Method to Update the request to specified end point.
	 * 
	 * @param inputDTO
	 *            the input dto
	 * @return the response dto
	 * @throws HttpsConnectorException
	 *             the https connector exception
	 */
	private ResponseDTO sendPutRequest(InputDTO inputDTO) throws HttpsConnectorException, IOException {
		String methodNameString="sendPutRequest(inputDTO):ResponseDTO";
		ResponseDTO responseDTO = null;
		
		// A fresh client is built per request, but it is marked as sharing the helper's pool, so
		// closing it at the end of the try leaves the pool open for later requests.
		final HttpClientBuilder clientBuilder = httpsPayloadSenderHelper.createHttpClientBuilder();
		// Host, port and scheme come from the URI; without an explicit port the scheme default is
		// used, for example 443 for https.
		final HttpHost host = httpsPayloadSenderHelper.getHttpHost(inputDTO);
		
		try (CloseableHttpClient httpclient = clientBuilder.build()){
					
			final HttpPut httpPut = defaultHttpMethod.getHttpPut(inputDTO.getUri(), inputDTO.isProxyRequired());
			for (Map.Entry<String, String> requestHeaders : inputDTO.getHeaders().entrySet()) {
				httpPut.addHeader(requestHeaders.getKey(), requestHeaders.getValue());
			}
			
			// A JSON body is sent for a non-file request with a payload, and a multipart body with
			// a "file" part and a "request" part for a file request. Otherwise no body is sent.
			if (!inputDTO.isFileToBeInput() && null!=inputDTO.getPayload()) {
				final StringEntity payloadJSON = new StringEntity(inputDTO.getPayload(), UTF_8_ENCODER);
					payloadJSON.setContentType("application/json");
					httpPut.setEntity(payloadJSON);
				} else if (inputDTO.isFileToBeInput()) {
					LOGGER.info(methodNameString, FILE_NAME,inputDTO.getFileName());
					final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					builder.setContentType(ContentType.MULTIPART_FORM_DATA);
					InputStream fileInputStream = inputDTO.getFileInputStream();
					// The file stream is sent as text/plain under the input's file name.
					builder.addBinaryBody("file", fileInputStream, ContentType.TEXT_PLAIN, inputDTO.getFileName());
					builder.addPart("request", new StringBody(inputDTO.getPayload(), ContentType.APPLICATION_JSON));
					httpPut.setEntity(builder.build());
				
				}
					
				// The body is read inside this block because closing the response releases its
				// connection and entity stream.
				try (CloseableHttpResponse response = httpclient.execute(host, httpPut)) {
					responseDTO = new ResponseDTO();
					// A 204 response carries no entity, so its body is stored as an empty string
					// instead of being read.
					responseDTO.setResponse(204 != response.getStatusLine().getStatusCode() ? IOUtils.toString(response.getEntity().getContent(), UTF_8_ENCODER) : "");
					responseDTO.setStatusCode(response.getStatusLine().getStatusCode());
					final Map<String, String> headers = httpsPayloadSenderHelper.getResponseHeaders(response);
					responseDTO.setHeaders(headers);
				}
					
			} catch (IOException e) {
				// Connection and protocol failures are not retried by sendRequest; they are logged
				// and end the whole call.
				LOGGER.error(methodNameString, "LOG_GC104_0003", e);
				throw new HttpsConnectorException();
			}
		return responseDTO;
	}
	
	/**
	 * Method to Delete the request to specified end point.
	 * 
	 * @param inputDTO
	 * 		The input dto
	 * @return The response dto
	 * @throws HttpsConnectorException
	 * 		The https connector exception
	 */
	private ResponseDTO sendDeleteRequest(InputDTO inputDTO) throws HttpsConnectorException, IOException {
		String methodNameString="sendDeleteRequest(inputDTO):ResponseDTO";
		ResponseDTO responseDTO = null;

		final HttpClientBuilder clientBuilder = httpsPayloadSenderHelper.createHttpClientBuilder();
		final HttpHost host = httpsPayloadSenderHelper.getHttpHost(inputDTO);

		try (CloseableHttpClient httpclient = clientBuilder.build()){
					
			// DELETE sends no body; only the input headers are copied onto the request.
			final HttpDelete httpDelete = defaultHttpMethod.getHttpDelete(inputDTO.getUri(), inputDTO.isProxyRequired());
			for (Map.Entry<String, String> requestHeaders : inputDTO.getHeaders().entrySet()) {
				httpDelete.addHeader(requestHeaders.getKey(), requestHeaders.getValue());
			}
				
				
			// Unlike the other senders, no HttpHost is passed, so the target is taken from the
			// request built for the URI.
			try (CloseableHttpResponse response = httpclient.execute(httpDelete)) {
				responseDTO = new ResponseDTO();
				responseDTO.setStatusCode(response.getStatusLine().getStatusCode());
				final Map<String, String> headers = httpsPayloadSenderHelper.getResponseHeaders(response);
				responseDTO.setHeaders(headers);
					// Status and headers are stored first; the body is read only for statuses
					// other than 204.
					if (204 != response.getStatusLine().getStatusCode()) {
						responseDTO.setResponse(IOUtils.toString(response.getEntity().getContent(), UTF_8_ENCODER));
					}else{
						responseDTO.setResponse("");
					}
			}
					
		} catch (IOException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0003", e);
			throw new HttpsConnectorException();
		}
		return responseDTO;
	}

	/**
	 * Method to Send the request to specified end point.
	 * 
	 * @param inputDTO
	 *            the input dto
	 * @return the response dto
	 * @throws HttpsConnectorException
	 *             the https connector exception
	 */
	private ResponseDTO sendPostRequest(InputDTO inputDTO) throws HttpsConnectorException, IOException {
		String methodNameString="sendPostRequest(inputDTO):ResponseDTO";
		
		final HttpClientBuilder clientBuilder = httpsPayloadSenderHelper.createHttpClientBuilder();
		final HttpHost host = httpsPayloadSenderHelper.getHttpHost(inputDTO);
	
		try (CloseableHttpClient httpclient = clientBuilder.build()){
					
			// postRequest runs inside this try so the client stays open until the response body
			// has been read.
			return postRequest(inputDTO, methodNameString, host, httpclient);

		} catch (IOException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0003", e);
			throw new HttpsConnectorException();
		}
	}

	@SuppressWarnings("deprecation")
	private ResponseDTO postRequest(InputDTO inputDTO, String methodNameString, final HttpHost host,final CloseableHttpClient httpclient)
			throws UnsupportedEncodingException, IOException, ClientProtocolException {
		ResponseDTO responseDTO = null;
		final HttpPost httpPost = defaultHttpMethod.getHttpPost(inputDTO.getUri(), inputDTO.isProxyRequired());
		for (Map.Entry<String, String> requestHeaders : inputDTO.getHeaders().entrySet()) {
			httpPost.addHeader(requestHeaders.getKey(), requestHeaders.getValue());
		}
								
		// Same body rules as the PUT sender: JSON for a payload without a file, multipart when a
		// file is to be sent, no body otherwise.
		if (!inputDTO.isFileToBeInput() && null!=inputDTO.getPayload()) {
			final StringEntity payloadJSON = new StringEntity(inputDTO.getPayload(), UTF_8_ENCODER);
			payloadJSON.setContentType("application/json");
			httpPost.setEntity(payloadJSON);
		} else if (inputDTO.isFileToBeInput()) {
			LOGGER.info(methodNameString, FILE_NAME,inputDTO.getFileName());
			final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setContentType(ContentType.MULTIPART_FORM_DATA);
			InputStream fileInputStream = inputDTO.getFileInputStream();
			builder.addBinaryBody("file", fileInputStream, ContentType.TEXT_PLAIN, inputDTO.getFileName());
			builder.addPart("request", new StringBody(inputDTO.getPayload(), ContentType.APPLICATION_JSON));
			httpPost.setEntity(builder.build());
		}
		// The explicit host routes the request to the scheme, host and port parsed from the URI.
		try (CloseableHttpResponse response = httpclient.execute(host, httpPost)) {
			responseDTO = new ResponseDTO();
			responseDTO.setResponse(204 != response.getStatusLine().getStatusCode() ? IOUtils.toString(response.getEntity().getContent(), UTF_8_ENCODER) : "");
			responseDTO.setStatusCode(response.getStatusLine().getStatusCode());
			final Map<String, String> headers = httpsPayloadSenderHelper.getResponseHeaders(response);
			responseDTO.setHeaders(headers);
			
		}
		return responseDTO;
	}
	
	/**
	 * Method to Send the request to specified end point.
	 * 
	 * @param inputDTO
	 *            the input dto
	 * @return the response dto
	 * @throws HttpsConnectorException
	 *             the https connector exception
	 */
	private ResponseDTO sendGetRequest(InputDTO inputDTO) throws HttpsConnectorException, IOException {
		final ResponseDTO responseDTO;
		final String methodNameString ="sendGetRequest(inputDTO):ResponseDTO";
		
		final HttpClientBuilder clientBuilder = httpsPayloadSenderHelper.createHttpClientBuilder();
		final HttpHost host = httpsPayloadSenderHelper.getHttpHost(inputDTO);

		try (CloseableHttpClient httpclient = clientBuilder.build()){
					
			// getRequest runs inside this try so the client is closed only after the response has
			// been fully read.
			responseDTO = getRequest(inputDTO, host, httpclient);

		} catch (IOException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0003", e);
			throw new HttpsConnectorException();
		}
		return responseDTO;
	}

	@SuppressWarnings("deprecation")
	private ResponseDTO getRequest(InputDTO inputDTO, final HttpHost host, final CloseableHttpClient httpclient)
			throws IOException, ClientProtocolException {
		ResponseDTO responseDTO = null;
		// GET sends no body; only the input headers are copied.
		final HttpGet httpGet = defaultHttpMethod.getHttpGet(inputDTO.getUri(), inputDTO.isProxyRequired());
		for (Map.Entry<String, String> requestHeaders : inputDTO.getHeaders().entrySet()) {
			httpGet.addHeader(requestHeaders.getKey(), requestHeaders.getValue());
		}
								
								
		try (CloseableHttpResponse response = httpclient.execute(host, httpGet)) {
			responseDTO = new ResponseDTO();
			responseDTO.setResponse(204 != response.getStatusLine().getStatusCode() ? IOUtils.toString(response.getEntity().getContent(), UTF_8_ENCODER) : "");
			responseDTO.setStatusCode(response.getStatusLine().getStatusCode());
			final Map<String, String> headers = httpsPayloadSenderHelper.getResponseHeaders(response);
			responseDTO.setHeaders(headers);
						
		}
		return responseDTO;
	}


	/**
	 * Logs if the bad request was returned from the endpoint
	 * @param statusCode
	 */
	private void logIfBadRequest(int statusCode) {
		// Only 400 is logged here; it is still accepted as final by isValidStatusCode, so the
		// caller receives the 400 response rather than a retry.
		if(statusCode == 400) {
			String methodNameString = "logIfBadRequest(int):void";
			LOGGER.warn(methodNameString, "LOG_GC104_0002","");
		}
	}
	
	
	/**
	 * Method to check retry attempts 
	 * and in case of retry attempts exceeded, log an error and throw exception
	 * 
	 * @param retryCounter
	 *            the retry counter
	 * @param retryLimit
	 *            the retry limit
	 * @throws HttpsConnectorException
	 *             the https connector exception
	 */
	private void checkAttempts(int retryCounter, String methodNameString, int retryLimit) throws HttpsConnectorException {
		// With a limit of 0 or 1 the first unaccepted status throws at once, so no retry is made.
		if (retryCounter >= retryLimit) {
			LOGGER.error(methodNameString, "LOG_GC104_0004",retryLimit);
			throw new HttpsConnectorException();
		}
	}
	
	/**
	 * Evaluates if the status code is valid 
	 * @param statusCode
	 * @return true if status code is valid
	 */
	private boolean isValidStatusCode(int statusCode) {
			boolean isValid = false;
			// 400 is accepted with 200 and 204 so a rejected request is not repeated; every other
			// code, including 201 and other 2xx codes, is treated as retryable.
			if((statusCode == 200 ) || 
					(statusCode == 204) ||
					(statusCode == 400)) {
				// Called only for accepted codes, so the bad-request warning is logged once per
				// 400 response.
				logIfBadRequest(statusCode);
				isValid = true;
			}
			
			return isValid;
		}
	
	
}
