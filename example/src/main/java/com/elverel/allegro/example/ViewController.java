/*
 * Serves a view page through a handler annotated for usage tracking under a single policy, and
 * answers the interceptor's throttling exception with 429 Too Many Requests and the exception's
 * message.
 */
package com.elverel.allegro.example;

import com.elverel.allegro.api.v1.model.ubp.UBPWorkType;
import com.elverel.allegro.api.v2.client.AllegroThrottledException;
import com.elverel.allegro.api.v2.client.annotations.UsageTrackingThrottled;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ViewController {
    /**
     * ExampleApplication configures capacity for this same policy name, so the handler's bucket
     * and the configured bucket match only while both use this constant.
     */
    static final String VIEWS_POLICY = "example-views";

    @GetMapping("/views/{name}")
    @UsageTrackingThrottled(policyNames = VIEWS_POLICY, workType = UBPWorkType.VIZQL_SHOW_VIEW, contentType = "view")
    public String showView(@PathVariable("name") String name) {
        return "Showing view " + name + "\n";
    }

    /**
     * A throttled request, thrown by the interceptor, is answered 429 Too Many Requests.
     */
    @ExceptionHandler(AllegroThrottledException.class)
    public ResponseEntity<String> throttled(AllegroThrottledException e) {
        // The exception's message plus a newline becomes the response body.
        return ResponseEntity.status(HttpStatus.TOO_MANY_REQUESTS).body(e.getMessage() + "\n");
    }
}
