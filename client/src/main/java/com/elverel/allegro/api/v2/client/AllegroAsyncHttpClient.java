/*
 * Sends JSON POST requests to one host and turns the responses into typed results or client
 * exceptions. asyncPost adjusts the path for the namespace, puts the namespace and request id in
 * the query, and hands the request to an async engine fetched lazily from a supplier. The caller
 * later passes the HttpResponse to getPayload, which decodes a 2xx body into the requested class
 * or maps an error body to an exception through AllegroApiToExceptionMap.
 */
package com.elverel.allegro.api.v2.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.io.CharStreams;
import com.elverel.allegro.api.v1.model.AllegroApiError;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.Json;
import com.elverel.allegro.api.v2.client.exceptions.AllegroClientInternalException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.nio.reactor.IOReactorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllegroAsyncHttpClient {
    private final static Logger LOGGER = LoggerFactory.getLogger(AllegroAsyncHttpClient.class);
    private final String m_host;
    private final int m_port;

    private final String m_namespace;
    private final String m_protocol;
    private final String VERSION_ONE = "/v1";
    private final String VERSION_TWO = "/v2";
    private Supplier<AllegroHttpAsyncEngine> m_engineSupplier = null;
    /**
     * Shared by every client built without its own engine, so they all use one engine, created and
     * started on the first get. If creation fails, the error is logged and null is returned, which
     * asyncPost reports as an AllegroClientInternalException.
     */
    private static final Supplier<AllegroHttpAsyncEngine> asyncEngineSupplier = Suppliers.memoize(new Supplier<AllegroHttpAsyncEngine>() {
        @Override
        public AllegroHttpAsyncEngine get() {
            try {
                return AllegroHttpAsyncEngineFactory.create().start();
            } catch (IOReactorException e) {
                LOGGER.error("Allegro error initializing async http client: ", e);
                return null;
            }
        }
    });

    public AllegroAsyncHttpClient(String namespace, String protocol, String host, int port, Supplier<AllegroHttpAsyncEngine> engineSupplier) {
        // The host must be non-null and non-empty, or an IllegalArgumentException is thrown;
        // namespace and protocol are not checked.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(host));
        m_namespace = namespace;
        m_protocol = protocol;
        m_host = host;
        m_port = port;
        m_engineSupplier = engineSupplier;
    }

    public AllegroAsyncHttpClient(String namespace, String protocol, String host, int port) {
        this(namespace, protocol, host, port, asyncEngineSupplier);
    }

    public AllegroAsyncHttpClient(String namespace, String protocol, String host, int port, AllegroHttpAsyncEngine asyncEngine) {
        // Wrapping start in a memoized supplier defers starting the given engine until the first
        // asyncPost, and starts it only once for this client.
        this(namespace, protocol, host, port, Suppliers.memoize(asyncEngine::start));
    }

    @Deprecated
    public AllegroAsyncHttpClient(String namespace, String protocol, String host, int port, String authValue, AuthMethodName authMethod, Supplier<AllegroHttpAsyncEngine> engineSupplier) {
        this(namespace, protocol, host, port, engineSupplier);
    }

    @Deprecated
    public AllegroAsyncHttpClient(String namespace, String protocol, String host, int port, String authValue, AuthMethodName authMethod) {
        this(namespace, protocol, host, port, asyncEngineSupplier);
    }

    @Deprecated
    public AllegroAsyncHttpClient(String namespace, String protocol, String host, int port, String authValue, AuthMethodName authMethod, AllegroHttpAsyncEngine asyncEngine) {
        this(namespace, protocol, host, port, Suppliers.memoize(asyncEngine::start));
    }

    public String getNamespace() {
        return m_namespace;
    }

    /**
     * Each query part is added only when non-empty, and the parts are joined with an ampersand.
     * For namespace ns and request id r1, the query is the namespace parameter set to ns, an
     * ampersand, then the request-id parameter set to r1. With neither part, the query is null and
     * the URI has no question mark.
     */
    private URI getAddress(String path, String requestId) throws URISyntaxException {
        StringBuilder sb = null;
        if (!Strings.isNullOrEmpty(m_namespace)) {
            sb = new StringBuilder();
            sb.append(AllegroHttpConstants.NAMESPACE_QUERY_PARAM_NAME);
            sb.append("=");
            sb.append(m_namespace);
        }
        if (!Strings.isNullOrEmpty(requestId)) {
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append("&");
            }
            sb.append(AllegroHttpConstants.REQUEST_ID_QUERY_PARAM_NAME);
            sb.append("=");
            sb.append(requestId);
        }
        String querystring = sb == null ? null : sb.toString();
        return new URI(m_protocol, null, m_host, m_port, path, querystring, null);
    }

    public Future<HttpResponse> asyncPost(String path, String payload, FutureCallback<HttpResponse> callback, String requestId) throws AllegroClientInternalException {
        // The engine is fetched first, so a missing engine fails before any URI is built.
        AllegroHttpAsyncEngine asyncEngine = m_engineSupplier.get();

        if(asyncEngine == null) {
            throw new AllegroClientInternalException("Http client not available");
        }

        path = rewritePathForNamespace(path);

        HttpPost request = null;
        try {
            request = new HttpPost(getAddress(path, requestId));
        } catch (URISyntaxException e) {
            throw new AllegroClientInternalException(e.getMessage());
        }

        // A null payload sends a POST with no body; otherwise the text is sent with a JSON content
        // type.
        if(payload != null) {
            request.setEntity(new StringEntity(payload, ContentType.APPLICATION_JSON));
        }

        // The engine reports the outcome to the callback as well as through the returned future.
        return asyncEngine.execute(request, callback);
    }

    public <T> T getPayload(HttpResponse response, Class<T> clazz) throws AllegroClientException, JsonParseException, JsonMappingException, IOException {
        int httpStatusCode = response.getStatusLine().getStatusCode();
        String responsePayload;
        HttpEntity entity = response.getEntity();
        // The whole body is read into a string before the status is checked, because both the
        // success path and the error path parse it; try-with-resources closes the stream.
        try (Reader reader = new InputStreamReader(entity.getContent())) {
            responsePayload = CharStreams.toString(reader);
        }

        if ((httpStatusCode >= 200) && (httpStatusCode < 300)) {
            // A null class, Void, or an empty body means no result is expected, so null is
            // returned without parsing.
            if (clazz == null || Void.class.isAssignableFrom(clazz) || Strings.isNullOrEmpty(responsePayload)) {
                return null;
            }
            return Json.fromJson(responsePayload, clazz);
        }
        // Non-2xx bodies are parsed as the service's error object, and its message and the status
        // form the exception text; for example, a message of Timeout with status 504 becomes
        // "Timeout, http response: 504".
        AllegroApiError error = Json.fromJson(responsePayload, AllegroApiError.class);
        throw AllegroApiToExceptionMap.getInstance().createException(error.getCode(), String.format("%s, http response: %d", error.getMessage(), httpStatusCode));
    }

    // Ensures the path contains any additional path segments required for the request.
    private String rewritePathForNamespace(String path) {
        // Only the on-premise namespace gets the base path prefixed, so /x becomes that base path
        // followed by /x. Every other namespace, including null, keeps the path unchanged.
        return AllegroHttpConstants.ON_PREMISE_NAMESPACE.equals(m_namespace) ? AllegroHttpConstants.ON_PREMISE_BASE_PATH + path : path;
    }
}
