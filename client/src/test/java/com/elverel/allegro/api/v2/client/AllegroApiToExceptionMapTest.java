/*
 * Checks that the shared error-code-to-exception map picks an exception class for each error code
 * and keeps the caller's message, or uses the class's default text when the message is null.
 */
package com.elverel.allegro.api.v2.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.allegro.api.v1.model.AllegroApiErrorCode;
import com.elverel.allegro.api.v2.client.exceptions.AllegroBadRequestException;
import com.elverel.allegro.api.v2.client.exceptions.AllegroTimeOutException;

import org.junit.jupiter.api.Test;

class AllegroApiToExceptionMapTest {

    @Test
    void errorCodesBecomeTheirExceptions() {
        AllegroApiToExceptionMap map = AllegroApiToExceptionMap.getInstance();

        // A null code and INTERNAL_SERVER_ERROR both yield the base AllegroClientException, not a
        // subclass.
        assertEquals(AllegroClientException.class, map.createException(null, "no code").getClass());
        assertEquals(AllegroClientException.class, map.createException(AllegroApiErrorCode.INTERNAL_SERVER_ERROR, "down").getClass());
        assertEquals(AllegroInvalidTokenBucketIdException.class, map.createException(AllegroApiErrorCode.REDIS_INVALID_DESCRIPTOR_ERROR, "gone").getClass());
        assertEquals(AllegroTimeOutException.class, map.createException(AllegroApiErrorCode.REQUEST_TIMEOUT, "slow").getClass());
        AllegroClientException withMessage = map.createException(AllegroApiErrorCode.BAD_REQUEST, "no ids");
        assertEquals(AllegroBadRequestException.class, withMessage.getClass());
        assertEquals("no ids", withMessage.getMessage());
        // With a null message the bad-request exception carries its default text, so changing that
        // text breaks this assertion.
        assertEquals("Bad Request. Please refine your request/input.", map.createException(AllegroApiErrorCode.BAD_REQUEST, null).getMessage());
    }
}
