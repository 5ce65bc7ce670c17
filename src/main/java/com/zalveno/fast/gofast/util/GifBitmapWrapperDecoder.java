/*
 * Decodes an image source into a GifBitmapWrapper holding either an animated GIF or a bitmap.
 * decode borrows a scratch buffer from Glide's ByteArrayPool and always returns it. A source with
 * a stream is wrapped in a buffered stream and its header is sniffed; GIFs go to the GIF decoder
 * first. The bitmap decoder handles non-GIF types, GIFs that fail to decode and sources without a
 * stream. Single-frame GIFs become a plain bitmap resource, and the header parser and stream
 * factory can be swapped through the package-private constructor.
 */
package com.zalveno.fast.gofast.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

public class GifBitmapWrapperDecoder implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
   /**
    * Stateless helpers shared by every instance built through the public constructor.
    */
   private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
   private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
   private final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;
   private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
   private final BitmapPool bitmapPool;
   private final ImageTypeParser headerParser;
   private final BufferedStreamFactory streamFactory;
   /**
    * Cache for getId, filled on the first call.
    */
   private String id;

   public GifBitmapWrapperDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool) {
      // Uses the default header parser and stream factory; the package-private constructor lets
      // code in this package substitute them.
      this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
   }

   GifBitmapWrapperDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool, ImageTypeParser headerParser, BufferedStreamFactory streamFactory) {
      this.bitmapDecoder = bitmapDecoder;
      this.gifDecoder = gifDecoder;
      this.bitmapPool = bitmapPool;
      this.headerParser = headerParser;
      this.streamFactory = streamFactory;
   }

   @Override public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
      GifBitmapWrapper wrapped = null;
      ByteArrayPool byteArrayPool = ByteArrayPool.get();
      // The borrowed buffer backs the buffered stream and is released in finally, even when
      // decoding throws.
      byte[] tempBytes = byteArrayPool.getBytes();

      try {
         wrapped = this.decode(source, width, height, tempBytes);
      } finally {
         byteArrayPool.releaseBytes(tempBytes);
      }

      // null means neither decoder produced a result.
      return wrapped != null ? new GifBitmapWrapperResource(wrapped) : null;
   }

   private GifBitmapWrapper decode(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
      GifBitmapWrapper result;
      // Without a stream, the source goes straight to the bitmap decoder unchanged, file
      // descriptor included.
      if(source.getStream() != null) {
         result = this.decodeStream(source, width, height, bytes);
      } else {
         result = this.decodeBitmapWrapper(source, width, height);
      }

      return result;
   }

   private GifBitmapWrapper decodeStream(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
      InputStream bis = this.streamFactory.build(source.getStream(), bytes);
      // Marks the start so the stream can be rewound after header parsing; reading past 2048 bytes
      // before the reset can invalidate the mark.
      bis.mark(2048);
      ImageHeaderParser.ImageType type = this.headerParser.parse(bis);
      // Rewind so that whichever decoder runs next sees the image from its first byte.
      bis.reset();
      GifBitmapWrapper result = null;
      if(type == ImageHeaderParser.ImageType.GIF) {
         result = this.decodeGifWrapper(bis, width, height);
      }

      // Reached for non-GIF types and for GIFs the GIF decoder returned nothing for. It reuses the
      // buffered stream together with the source's file descriptor.
      if(result == null) {
         ImageVideoWrapper forBitmapDecoder = new ImageVideoWrapper(bis, source.getFileDescriptor());
         result = this.decodeBitmapWrapper(forBitmapDecoder, width, height);
      }

      return result;
   }

   private GifBitmapWrapper decodeGifWrapper(InputStream bis, int width, int height) throws IOException {
      GifBitmapWrapper result = null;
      Resource<GifDrawable> gifResource = this.gifDecoder.decode(bis, width, height);
      if(gifResource != null) {
         GifDrawable gifDrawable = gifResource.get();
         // A GIF with a single frame is handed on as a plain bitmap.
         if(gifDrawable.getFrameCount() > 1) {
            // Exactly one side of the wrapper is non-null: the GIF side here, the bitmap side in
            // the other branch.
            result = new GifBitmapWrapper(null, gifResource);
         } else {
            // The first frame is wrapped as a BitmapResource tied to bitmapPool, so the bitmap can
            // go back to the pool when the resource is released.
            BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), this.bitmapPool);
            result = new GifBitmapWrapper(bitmapResource, null);
         }
      }

      return result;
   }

   private GifBitmapWrapper decodeBitmapWrapper(ImageVideoWrapper source, int width, int height) throws IOException {
      Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(source, width, height);
      // Only the bitmap side is set; a null from the bitmap decoder becomes a null wrapper.
      return bitmapResource != null?new GifBitmapWrapper(bitmapResource, null):null;
   }

   @Override public String getId() {
      if(this.id == null) {
         // The GIF decoder id comes first, then the bitmap id. Glide uses decoder ids in its cache
         // keys, so changing this order changes the keys.
         this.id = this.gifDecoder.getId() + this.bitmapDecoder.getId();
      }

      return this.id;
   }

   /**
    * Seam through which code in this package can replace the buffered stream.
    */
   static class BufferedStreamFactory {
      BufferedStreamFactory() {
      }

      public InputStream build(InputStream source, byte[] byteArray) {
         return new RecyclableBufferedInputStream(source, byteArray);
      }
   }

   /**
    * Wraps ImageHeaderParser so the type check can be substituted.
    */
   static class ImageTypeParser {
      ImageTypeParser() {
      }

      public ImageHeaderParser.ImageType parse(InputStream is) throws IOException {
         ImageHeaderParser parser = new ImageHeaderParser(is);
         // Reads only the header bytes to classify the image.
         return parser.getType();
      }
   }
}
