/*
 * Sends the same server request twice in a row, tagged "a" and "b", for each API entry point. It
 * checks that both replies arrive and that each carries its own tag in message, so a second call
 * cannot overwrite the first one's pending state. Each check registers a fresh recording callback
 * with the shared RequestHelper and with the four request classes that take their own listener.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalderel.hjk365.api.ApiRequest;
import com.zalderel.hjk365.api.CartApi;
import com.zalderel.hjk365.api.CollectApi;
import com.zalderel.hjk365.api.CouponApi;
import com.zalderel.hjk365.api.DefaultAddressApi;
import com.zalderel.hjk365.api.FindPasswordApi;
import com.zalderel.hjk365.api.GoodsCommentRequest;
import com.zalderel.hjk365.api.MemberUpdateRequest;
import com.zalderel.hjk365.api.ThirdPartyAddressRequest;
import com.zalderel.hjk365.api.ThirdPartyVerifyRequest;
import com.zalderel.hjk365.api.VersionApi;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The server requests when a second call of the same kind goes out before the first reply. */
public class RequestTest extends AppTest {

    @Test
    public void overlappingCallsEachGetTheirOwnReply() {
        // One map holds every parameter any of the eleven calls needs and is shared by all of
        // them.
        final Map<String, String> member = new HashMap<String, String>();
        member.put("member_id", "10001");
        member.put("product_id", "3001");
        member.put("pageNum", "1");
        assertOwnReplies(tag -> CartApi.fetchCartByMember(member, tag));
        assertOwnReplies(tag -> CouponApi.fetchCouponsList(member, tag));
        assertOwnReplies(tag -> CollectApi.fetchCollects(member, tag));
        assertOwnReplies(tag -> GoodsCommentRequest.getComment(member, tag));
        assertOwnReplies(tag -> ApiRequest.fetch("services/cart/getCartNumbers", member, tag));
        assertOwnReplies(tag -> MemberUpdateRequest.updateMemberById(member, tag));
        assertOwnReplies(tag -> VersionApi.checkVersion(member, tag));
        assertOwnReplies(tag -> FindPasswordApi.findPassword(member, tag));
        assertOwnReplies(tag -> DefaultAddressApi.fetchDefaultAddress(member, tag));
        assertOwnReplies(tag -> ThirdPartyVerifyRequest.verifyAdd(member, tag));
        assertOwnReplies(tag -> ThirdPartyAddressRequest.getDefaultAddress(member, tag));
    }

    /** Sends the call twice, tagged "a" then "b"; each reply must come back in its own result under its own tag. */
    private static void assertOwnReplies(Consumer<String> call) {
        final List<ResponseData> replies = new ArrayList<ResponseData>();
        // A new list and callback for each check keep replies from one API out of the next check.
        ResponseCallback record = replies::add;
        RequestHelper.setCallback(record);
        MemberUpdateRequest.setListener(record);
        DefaultAddressApi.setListener(record);
        ThirdPartyVerifyRequest.setListener(record);
        ThirdPartyAddressRequest.setListener(record);
        // Both calls go out before any reply is processed, so they overlap.
        call.accept("a");
        call.accept("b");
        // The test waits for exactly two replies; a third one from either call would make the size
        // skip past 2.
        assertTrue(AppDriver.pumpUntil(() -> replies.size() == 2));
        List<String> tags = new ArrayList<String>();
        for (ResponseData reply : replies) {
            // Each reply's message is expected to hold the tag its call was sent with.
            tags.add(reply.message);
        }
        // Sorting removes arrival order, so replies arriving b then a still give "[a, b]".
        Collections.sort(tags);
        assertEquals("[a, b]", tags.toString());
    }
}
