package com.elverel.allegro.api.v2.client.annotations;

import com.elverel.allegro.api.v1.model.ubp.UBPWorkNameSpace;
import com.elverel.allegro.api.v1.model.ubp.UBPWorkType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to specify the properties of the usage tracking for a throttled dispatch
 * method via Allegro.
 *
 * <p>To use this annotation, you need to implement {@link IUsageTrackingThrottledContextProvider}:
 * provide context and metadata information.
 *
 * <p>We strongly recommend you to use Spring and the interceptor class.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UsageTrackingThrottled {
  /**
   * [REQUIRED] The names of the policies. It can be one entry for a single policy to be applied, or
   * more than one entry. To have stacked policies and not interfere with each other, always use
   * unique policy names, e.g. LuceneAPIDispatch/Authorization, LuceneAPIDispatch/DataQuery, etc..
   *
   * <p>For an API, it may make sense to have it specify a few different policies.
   */
  String[] policyNames();

  /** The namespace of the work. The default namespace is USER_REQUEST. */
  UBPWorkNameSpace workNamespace() default UBPWorkNameSpace.USER_REQUEST;

  /** [REQUIRED] The type of work. */
  UBPWorkType workType();

  /** The content type of the work. */
  String contentType();

  /**
   * The context provider name for a service. It can be used when there are multiple context
   * providers in one service.
   */
  String contextProviderName() default "default";

  /** The quantity used by the method invocation. */
  long quantityUsed() default 1L;

  /** The service name of the method invocation. */
  String serviceName() default "allegro";
}
