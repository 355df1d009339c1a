package json.adapter;

import com.google.gson.d_2;
import com.google.gson.g_2;
import com.google.gson.h_2;
import com.google.gson.i_2;
import com.google.gson.m_2;
import com.google.gson.n_2;
import com.google.gson.p_2;
import com.google.gson.q_2;

import java.io.IOException;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;

/**
 * Uses the given serializer and deserializer when present; if either is null, that direction goes
 * to a delegate fetched lazily through gson.m.
 */
public final class TreeTypeAdapter<T> extends SerializationDelegatingTypeAdapter<T> {
   private final n_2<T> serializer;
   private final h_2<T> deserializer;
   final d_2 gson;
   private final TypeToken<T> typeToken;
   private final q_2 factory;
   private final TreeTypeAdapter<T>.ContextBridge context = new TreeTypeAdapter.ContextBridge();
   private final boolean nullSafe;
   /**
    * volatile so a delegate cached by one thread is seen by others. Two threads racing on the
    * first lookup only repeat it.
    */
   private volatile p_2<T> delegate;

   public TreeTypeAdapter(n_2<T> serializer, h_2<T> deserializer, d_2 gson, TypeToken<T> typeToken, q_2 factory, boolean nullSafe) {
      this.serializer = serializer;
      this.deserializer = deserializer;
      this.gson = gson;
      this.typeToken = typeToken;
      this.factory = factory;
      this.nullSafe = nullSafe;
   }

   @Override
   public T b(JsonReader in) throws IOException {
      if (this.deserializer == null) {
         return this.delegate().b(in);
      } else {
         i_2 value = com.google.gson.internal.j_2.a(in);
         // With nullSafe, a tree whose i() is true returns null without calling the deserializer.
         return this.nullSafe && value.i() ? null : this.deserializer.a(value, this.typeToken.getType(), this.context);
      }
   }

   @Override
   public void d(JsonWriter out, T value) throws IOException {
      if (this.serializer == null) {
         this.delegate().d(out, value);
      } else if (this.nullSafe && value == null) {
         out.nullValue();
      } else {
         com.google.gson.internal.j_2.b(this.serializer.a(value, this.typeToken.getType(), this.context), out);
      }
   }

   @Override
   public p_2<T> getSerializationDelegate() {
      // With a serializer, this adapter writes values itself and returns itself.
      // RuntimeTypeWrapper stops unwrapping when a delegate returns itself.
      return this.serializer != null ? this : this.delegate();
   }

   private p_2<T> delegate() {
      p_2<T> d = this.delegate;
      // The delegate is looked up on first use and then cached.
      return d != null ? d : (this.delegate = this.gson.m(this.factory, this.typeToken));
   }

   private final class ContextBridge implements m_2, g_2 {
      private ContextBridge() {
      }
   }
}
