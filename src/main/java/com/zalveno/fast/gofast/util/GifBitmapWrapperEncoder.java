/*
 * Writes a GifBitmapWrapper to a stream by picking the encoder for whichever side the wrapper
 * holds. The bitmap side wins whenever it is present; the GIF encoder is used only when the bitmap
 * resource is null. The class is declared against the raw ResourceEncoder type, so encode takes an
 * Object and casts it before delegating.
 */
package com.zalveno.fast.gofast.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.OutputStream;

public class GifBitmapWrapperEncoder implements ResourceEncoder {
   private final ResourceEncoder<Bitmap> bitmapEncoder;
   private final ResourceEncoder<GifDrawable> gifEncoder;
   private String id;

   public GifBitmapWrapperEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> gifEncoder) {
      this.bitmapEncoder = bitmapEncoder;
      this.gifEncoder = gifEncoder;
   }

   public boolean encodeWrapper(Resource<GifBitmapWrapper> data, OutputStream os) {
      GifBitmapWrapper wrapper = data.get();
      Resource<Bitmap> bitmapResource = wrapper.getBitmapResource();
      boolean success;
      if(bitmapResource != null) {
         success = this.bitmapEncoder.encode(bitmapResource, os);
      } else {
         success = this.gifEncoder.encode(wrapper.getGifResource(), os);
      }

      return success;
   }

   @Override
   public boolean encode(Object data, OutputStream os) {
      // Unchecked cast: anything other than a Resource of GifBitmapWrapper throws
      // ClassCastException.
      return this.encodeWrapper((Resource) data, os);
   }

   @Override
   public String getId() {
      if(this.id == null) {
         // Bitmap id first, then the GIF id, computed once and cached; this is the reverse of the
         // decoder's order.
         this.id = this.bitmapEncoder.getId() + this.gifEncoder.getId();
      }

      return this.id;
   }
}
