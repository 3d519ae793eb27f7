package com.elverel.allegro.example;

import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.elverel.allegro.api.v2.client.annotations.IUsageTrackingThrottledContextProvider;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Where the rate-limit server is, from application.properties, and the site and user of each
 * request, from its headers.
 */
@Component
public class ExampleContextProvider implements IUsageTrackingThrottledContextProvider {
    /**
     * These are set once from allegro.namespace, allegro.host and allegro.port.
     */
    private final String m_namespace;
    private final String m_host;
    private final int m_port;

    public ExampleContextProvider(@Value("${allegro.namespace}") String namespace,
                                  @Value("${allegro.host}") String host,
                                  @Value("${allegro.port}") int port) {
        m_namespace = namespace;
        m_host = host;
        m_port = port;
    }

    @Override
    public String getAllegroNamespace() {
        return m_namespace;
    }

    @Override
    public String getAllegroServerUrl() {
        return m_host;
    }

    @Override
    public int getAllegroServerPort() {
        return m_port;
    }

    /**
     * The client sends no key.
     */
    @Override
    public String getAllegroAPIKey() {
        return null;
    }

    /**
     * A request without the header has no site, and the interceptor blocks it.
     */
    @Override
    public String getSiteLuid(HttpServletRequest request, Object handler) {
        return request.getHeader("X-Site-Luid");
    }

    @Override
    public UBPUsageEvent getUsageEvent(UBPUsageEvent.UBPEventBuilder builder, HttpServletRequest request, Object handler, String policyName) {
        // This is called once per policy. A request without X-User-Luid hands the builder a null
        // user.
        return builder.initiatingUserLuid(request.getHeader("X-User-Luid")).build();
    }
}
