/*
 * Fits a JsonSerializer/JsonDeserializer pair to Gson's streaming TypeAdapter. Reading parses the
 * whole JSON value into a tree before calling the deserializer, and writing streams out the tree
 * the serializer builds. The ContextBridge passed to both sends nested calls back to the same Gson
 * instance. The nullSafe flag decides whether JSON null and Java null bypass the callbacks.
 */
package json.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Uses the given serializer and deserializer when present; if either is null, that direction goes
 * to a delegate fetched lazily through gson.getDelegateAdapter.
 */
public final class TreeTypeAdapter<T> extends SerializationDelegatingTypeAdapter<T> {
   private final JsonSerializer<T> serializer;
   private final JsonDeserializer<T> deserializer;
   final Gson gson;
   private final TypeToken<T> typeToken;
   private final TypeAdapterFactory factory;
   private final TreeTypeAdapter<T>.ContextBridge context = new TreeTypeAdapter.ContextBridge();
   private final boolean nullSafe;
   /**
    * Filled on first use by delegate(); volatile so that other threads see the cached adapter.
    */
   private volatile TypeAdapter<T> delegate;

   public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory, boolean nullSafe) {
      this.serializer = serializer;
      this.deserializer = deserializer;
      this.gson = gson;
      this.typeToken = typeToken;
      this.factory = factory;
      this.nullSafe = nullSafe;
   }

   @Override
   public T read(JsonReader in) throws IOException {
      if (this.deserializer == null) {
         return this.delegate().read(in);
      } else {
         // The whole value is buffered as a tree first. Without nullSafe, a JSON null reaches the
         // deserializer as a JsonNull.
         JsonElement value = Streams.parse(in);
         // With nullSafe, a JSON null tree returns null without calling the deserializer.
         return this.nullSafe && value.isJsonNull() ? null : this.deserializer.deserialize(value, this.typeToken.getType(), this.context);
      }
   }

   @Override
   public void write(JsonWriter out, T value) throws IOException {
      if (this.serializer == null) {
         this.delegate().write(out, value);
      } else if (this.nullSafe && value == null) {
         out.nullValue();
      } else {
         Streams.write(this.serializer.serialize(value, this.typeToken.getType(), this.context), out);
      }
   }

   @Override
   public TypeAdapter<T> getSerializationDelegate() {
      return this.serializer != null ? this : this.delegate();
   }

   /**
    * getDelegateAdapter skips past factory, so the delegate is the adapter Gson picks after it
    * rather than this adapter again. With no lock, two threads may both fetch on first use, and
    * either result is stored.
    */
   private TypeAdapter<T> delegate() {
      TypeAdapter<T> d = this.delegate;
      return d != null ? d : (this.delegate = this.gson.getDelegateAdapter(this.factory, this.typeToken));
   }

   /**
    * Lets the callbacks serialize or deserialize nested values through the full Gson instance; the
    * one-argument serialize takes the type from the object itself.
    */
   private final class ContextBridge implements JsonSerializationContext, JsonDeserializationContext {
      private ContextBridge() {
      }

      @Override
      public JsonElement serialize(Object src) {
         return gson.toJsonTree(src);
      }

      @Override
      public JsonElement serialize(Object src, Type typeOfSrc) {
         return gson.toJsonTree(src, typeOfSrc);
      }

      @Override
      public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
         return gson.fromJson(json, typeOfT);
      }
   }
}
