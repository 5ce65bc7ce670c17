package com.zalveno.fast.gofast.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.OutputStream;

public class d implements ResourceEncoder {
   private final ResourceEncoder<Bitmap> a;
   private final ResourceEncoder<GifDrawable> b;
   private String c;

   public d(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> gifEncoder) {
      this.a = bitmapEncoder;
      this.b = gifEncoder;
   }

   public boolean a(Resource<GifBitmapWrapper> data, OutputStream os) {
      GifBitmapWrapper wrapper = data.get();
      Resource<Bitmap> bitmapResource = wrapper.getBitmapResource();
      boolean success;
      if(bitmapResource != null) {
         success = this.a.encode(bitmapResource, os);
      } else {
         success = this.b.encode(wrapper.getGifResource(), os);
      }

      return success;
   }

   @Override
   public boolean encode(Object data, OutputStream os) {
      return this.a((Resource) data, os);
   }

   @Override
   public String getId() {
      if(this.c == null) {
         this.c = this.a.getId() + this.b.getId();
      }

      return this.c;
   }
}
