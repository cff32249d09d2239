/*
 * Data model for one item: name, comment, url, price, discount, order, level, parent id and guid
 * as strings or a long, plus image and thumbnail bitmaps. toJson and readJson convert the text
 * fields to and from a JSONObject with short keys, and they share the same key set; the bitmaps
 * are never serialized. fromEditText builds a text item instead: it marks the guid with the shared
 * text-type marker and renders the EditText into a bitmap that becomes the item's image.
 */
package com.brarorel.core.main.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.EditText;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;

import org.json.JSONObject;

public class Item
{
    private Bitmap image;
    private Bitmap thumbnail;
    private String guid;
    private String name;
    private String comment;
    private String url;
    private String price;
    private String discount;
    private long order;
    private String level;
    private String parentId;
    /**
     * Marker stored in guid for items built from text; Sprite.setItem compares against it to keep
     * text bitmaps at their pixel size.
     */
    private static String textType = "this_is_text";

    public Item() {
        this.guid = "";
        this.name = "";
        this.comment = "";
        this.url = "";
        this.discount = "";
        this.price = "";
        this.level = "";
        this.parentId = "";
        this.order = 0;
    }

    public static Item fromEditText(EditText editText){
        Item item = new Item();
        item.setGuid(textType);
        item.setName(editText.getText().toString());
        // A text item's parent id is the app's localized "text" string resource, not a guid.
        item.setParentId(AppSettings.getInstance().getContext().getString(StringResources.text));

        // Hiding the cursor, dropping focus and clearing composing text first keeps the snapshot
        // to the plain text.
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.clearComposingText();
        editText.setDrawingCacheEnabled(true);
        editText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap b = editText.getDrawingCache();
        Matrix matrix = new Matrix();
        Bitmap bb = null;
        try {
            // Copies the view's drawing cache into a separate bitmap, because the cache belongs to
            // the view and is released once caching is disabled below. If the cache is null the
            // call throws, the error is logged, and the item ends up with a null image.
            bb = Bitmap.createBitmap(b, 0,0, b.getWidth(), b.getHeight(), matrix, true);
        } catch (Exception ex) {
            Logger.logVerbose(ex.getMessage());
        }
        item.setImage(bb);
        editText.setDrawingCacheEnabled(false);
        return item;
    }

    public static String getTextType() {
        return textType;
    }

    public String getGuid()
    {
        return guid;
    }
    public void setOrder(long order) {this.order = order;}
    public void setImage(Bitmap image) {this.image = image;};
    public void setGuid(String guid) {this.guid = guid;}

    public boolean readJson(JSONObject jsonObject)
    {
        boolean result = false;

        if(jsonObject != null)
        {
            try
            {
                // getString throws when a key is missing; the catch below then returns false with
                // any fields read so far already overwritten.
                this.guid = jsonObject.getString("guid");
                if(this.guid != null)
                {
                    // Only a 36-character guid, the length of a hyphenated UUID string, is
                    // accepted. Any other guid, including the text-type marker, returns false and
                    // leaves the remaining fields as they were, although guid itself has already
                    // been replaced.
                    if(36 == this.guid.length())
                    {
                        this.name = jsonObject.getString("name");
                        this.comment = jsonObject.getString("cmnt");
                        this.url = jsonObject.getString("url");
                        this.price = jsonObject.getString("price");
                        this.discount = jsonObject.getString("disc");
                        // toJson writes order as a number; getString returns its text, and
                        // parseLong reads it back. A non-numeric value throws and is caught.
                        this.order = Long.parseLong(jsonObject.getString("ordr"));
                        this.level = jsonObject.getString("lvl");
                        this.parentId = jsonObject.getString("pid");
                        result = true;
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.logVerbose(ex.getMessage());
            }
        }

        return result;
    }
    public String getName(){return this.name;}
    public void setThumbnail(Bitmap thumbnail){ this.thumbnail = thumbnail; }
    public void setName(String name) {this.name = name;}
    public String getComment() {
        return this.comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getDiscount() {
        return discount;
    }
    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public Bitmap getImage() {
        return this.image;
    }
    public void setLevel(String level) {this.level = level;}

    public Bitmap getThumbnail() {return this.thumbnail;};
    public void setParentId(String parentId) {this.parentId = parentId;}
    public long getOrder() {return this.order;}
    public String getLevel(){return level;}
    public String getParentId() {return parentId;}

    public JSONObject toJson()
    {
        // The keys must match those read in readJson, or saved items will fail to load.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("guid", this.guid);
            jsonObject.put("name", this.name);
            jsonObject.put("cmnt", this.comment);
            jsonObject.put("url", this.url);
            jsonObject.put("price", this.price);
            jsonObject.put("disc", this.discount);
            jsonObject.put("ordr", this.order);
            jsonObject.put("lvl", this.level);
            jsonObject.put("pid", this.parentId);
        }
        catch (Exception ex)
        {
            Logger.logVerbose(ex.getMessage());
        }

        return jsonObject;
    }
}
