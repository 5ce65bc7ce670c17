package com.zalveno.fast.gofast.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.i;

import java.io.OutputStream;

public class d implements com.bumptech.glide.load.e {
   private final com.bumptech.glide.load.e<Bitmap> a;
   private final com.bumptech.glide.load.e<com.bumptech.glide.load.resource.c.b> b;
   private String c;

   public d(com.bumptech.glide.load.e<Bitmap> bitmapEncoder, com.bumptech.glide.load.e<com.bumptech.glide.load.resource.c.b> gifEncoder) {
      this.a = bitmapEncoder;
      this.b = gifEncoder;
   }

   public boolean a(i<a> data, OutputStream os) {
      a wrapper = data.b();
      i<Bitmap> bitmapResource = wrapper.b();
      boolean success;
      if(bitmapResource != null) {
         success = this.a.encode(bitmapResource, os);
      } else {
         success = this.b.encode(wrapper.c(), os);
      }

      return success;
   }

   @Override
   public boolean encode(Object data, OutputStream os) {
      return this.a((i) data, os);
   }

   @Override
   public String getId() {
      if(this.c == null) {
         this.c = this.a.getId() + this.b.getId();
      }

      return this.c;
   }
}
