package com.elverel.allegro.example;

import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedRateLimitConfigs;
import com.elverel.allegro.api.v2.client.Allegro;
import com.elverel.allegro.api.v2.client.annotations.UsageTrackingThrottledInterceptor;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * A web application whose views are tracked, and throttled, through the usage-tracking interceptor.
 */
@SpringBootApplication
public class ExampleApplication implements WebMvcConfigurer {
    private final ExampleContextProvider contextProvider;

    public ExampleApplication(ExampleContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The stand-in rate-limit server serves plain http, so the interceptor reports through an insecure
     * rate limit service.
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // The interceptor reports to the same namespace, host and port that the provider gives.
        registry.addInterceptor(new UsageTrackingThrottledInterceptor(contextProvider, Allegro.getInsecureRateLimitService(
                contextProvider.getAllegroNamespace(), contextProvider.getAllegroServerUrl(), contextProvider.getAllegroServerPort())));
    }

    /**
     * Gives the configured site's bucket of the views policy its capacity, as the interceptor names
     * that bucket.
     */
    @Bean
    ApplicationRunner viewsCapacity(@Value("${example.site-luid}") String siteLuid, @Value("${example.capacity}") int capacity) {
        // The id must match the one the interceptor builds: the policy name, "siteLuid", then the
        // site. Other sites have no bucket.
        TokenBucketId bucket = new TokenBucketId(ViewController.VIEWS_POLICY, "siteLuid", siteLuid);
        // get() blocks until the config is stored, so a failure here stops startup. Refill minute
        // 0 refills the bucket at the top of each hour.
        return args -> Allegro.getInSecureRateLimitConfigurationService(contextProvider.getAllegroNamespace(),
                        contextProvider.getAllegroServerUrl(), contextProvider.getAllegroServerPort())
                .createOrUpdateRateLimitConfigs(new UpdateBatchedRateLimitConfigs(new AcquireBatchedTokenBucketIds(List.of(bucket)), capacity, 0))
                .get();
    }
}
