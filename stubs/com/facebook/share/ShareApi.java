// Stand-in (stubs/) for Facebook sharing: a signed-in user's photos are posted into the graph of GraphRequest.
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            callback.onError(new FacebookException("nobody is signed in"));
            return;
        }
        for (SharePhoto photo : content.getPhotos()) {
            Bundle params = new Bundle();
            params.putString("url", String.valueOf(photo.getImageUrl()));
            // Calls onSuccess per photo, and never for none, unlike the Facebook SDK's one result
            // per share.
            new GraphRequest(token, "photos", params, HttpMethod.POST, response -> callback.onSuccess(new Sharer.Result())).executeAsync();
        }
    }
}
