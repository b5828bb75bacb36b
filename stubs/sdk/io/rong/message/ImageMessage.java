// Stand-in for the RongCloud IM SDK (io.rong.message.ImageMessage): an image, kept as its URI
// (a local content/file URI, or a URL when it comes from the server). Encoded {"imageUri": "..."}.
package io.rong.message;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri imageUri;

    public ImageMessage(byte[] data) {
        try {
            JsonObject o = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            if (o.has("imageUri") && !o.get("imageUri").isJsonNull()) {
                imageUri = Uri.parse(o.get("imageUri").getAsString());
            }
        } catch (Exception e) {
            imageUri = null;
        }
    }

    private ImageMessage(Uri uri) {
        imageUri = uri;
    }

    public static ImageMessage obtain(Uri uri) {
        return new ImageMessage(uri);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public byte[] encode() {
        JsonObject o = new JsonObject();
        o.addProperty("imageUri", imageUri != null ? imageUri.toString() : null);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
