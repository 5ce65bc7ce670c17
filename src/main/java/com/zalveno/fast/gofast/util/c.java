package com.zalveno.fast.gofast.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class c implements com.bumptech.glide.load.d<ImageVideoWrapper, com.bumptech.glide.load.resource.d.a> {
   private static final c.b a_4 = new c.b();
   private static final c.a b = new c.a();
   private final com.bumptech.glide.load.d<ImageVideoWrapper, Bitmap> c;
   private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> d;
   private final com.bumptech.glide.load.engine.a.c e;
   private final c.b f;
   private final c.a g;
   private String h;

   public c(com.bumptech.glide.load.d<ImageVideoWrapper, Bitmap> bitmapDecoder, com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder, com.bumptech.glide.load.engine.a.c bitmapPool) {
      this(bitmapDecoder, gifDecoder, bitmapPool, a_4, b);
   }

   c(com.bumptech.glide.load.d<ImageVideoWrapper, Bitmap> bitmapDecoder, com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder, com.bumptech.glide.load.engine.a.c bitmapPool, c.b headerParser, c.a streamFactory) {
      this.c = bitmapDecoder;
      this.d = gifDecoder;
      this.e = bitmapPool;
      this.f = headerParser;
      this.g = streamFactory;
   }

   @Override public i<com.bumptech.glide.load.resource.d.a> a(ImageVideoWrapper source, int width, int height) throws IOException {
      com.bumptech.glide.load.resource.d.a wrapped = null;
      com.bumptech.glide.g.a byteArrayPool = com.bumptech.glide.g.a.a();
      byte[] tempBytes = byteArrayPool.b();

      try {
         wrapped = this.a(source, width, height, tempBytes);
      } finally {
         byteArrayPool.a(tempBytes);
      }

      return wrapped != null ? new com.bumptech.glide.load.resource.d.b(wrapped) : null;
   }

   private com.bumptech.glide.load.resource.d.a a(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
      com.bumptech.glide.load.resource.d.a result;
      if(source.getStream() != null) {
         result = this.b(source, width, height, bytes);
      } else {
         result = this.b(source, width, height);
      }

      return result;
   }

   private com.bumptech.glide.load.resource.d.a b(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
      InputStream bis = this.g.a(source.getStream(), bytes);
      bis.mark(2048);
      ImageHeaderParser.ImageType type = this.f.a(bis);
      bis.reset();
      com.bumptech.glide.load.resource.d.a result = null;
      if(type == ImageHeaderParser.ImageType.GIF) {
         result = this.a(bis, width, height);
      }

      if(result == null) {
         ImageVideoWrapper forBitmapDecoder = new ImageVideoWrapper(bis, source.getFileDescriptor());
         result = this.b(forBitmapDecoder, width, height);
      }

      return result;
   }

   private com.bumptech.glide.load.resource.d.a a(InputStream bis, int width, int height) throws IOException {
      com.bumptech.glide.load.resource.d.a result = null;
      i<com.bumptech.glide.load.resource.c.b> gifResource = this.d.a(bis, width, height);
      if(gifResource != null) {
         com.bumptech.glide.load.resource.c.b gifDrawable = gifResource.b();
         // A GIF with a single frame is handed on as a plain bitmap.
         if(gifDrawable.e() > 1) {
            result = new com.bumptech.glide.load.resource.d.a(null, gifResource);
         } else {
            com.bumptech.glide.load.resource.bitmap.c bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(gifDrawable.b(), this.e);
            result = new com.bumptech.glide.load.resource.d.a(bitmapResource, null);
         }
      }

      return result;
   }

   private com.bumptech.glide.load.resource.d.a b(ImageVideoWrapper source, int width, int height) throws IOException {
      i<Bitmap> bitmapResource = this.c.a(source, width, height);
      return bitmapResource != null?new com.bumptech.glide.load.resource.d.a(bitmapResource, null):null;
   }

   @Override public String a() {
      if(this.h == null) {
         this.h = this.d.a() + this.c.a();
      }

      return this.h;
   }

   static class a {
      a() {
      }

      public InputStream a(InputStream source, byte[] byteArray) {
         return new RecyclableBufferedInputStream(source, byteArray);
      }
   }

   static class b {
      b() {
      }

      public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
         ImageHeaderParser parser = new ImageHeaderParser(is);
         return parser.b();
      }
   }
}
