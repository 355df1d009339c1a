/*
 * Wraps a Gson adapter so that writing can follow a value's actual class rather than its declared
 * type, while reading always uses the declared delegate. write asks the Gson context for an
 * adapter of the runtime class and chooses between it and the delegate. isReflectiveAdapter
 * unwraps serialization-delegating adapters, such as TreeTypeAdapter, to find the adapter that
 * really writes.
 */
package json.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {
   private final Gson context;
   private final TypeAdapter<T> delegate;
   private final Type runtimeType;

   RuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type runtimeType) {
      this.context = context;
      this.delegate = delegate;
      this.runtimeType = runtimeType;
   }

   @Override
   public T read(JsonReader in) throws IOException {
      return this.delegate.read(in);
   }

   @Override
   public void write(JsonWriter out, T value) throws IOException {
      TypeAdapter<T> chosen = this.delegate;
      // Only a Class or TypeVariable declared type is replaced, and only for non-null values;
      // other Type kinds, such as parameterized types, stay as declared. Example: declared Base
      // holding a Sub gives Sub.
      Type toSerialize = getRuntimeType(this.runtimeType, value);
      if (toSerialize != this.runtimeType) {
         TypeAdapter<T> runtimeTypeAdapter = (TypeAdapter<T>) this.context.getAdapter(TypeToken.get(toSerialize));
         // a reflective adapter for the runtime type only wins over a declared reflective adapter
         if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
            || isReflectiveAdapter(this.delegate)) {
            chosen = runtimeTypeAdapter;
         }
      }

      chosen.write(out, value);
   }

   private static Type getRuntimeType(Type declaredType, Object value) {
      return value != null && (declaredType instanceof Class || declaredType instanceof TypeVariable)
         ? value.getClass()
         : declaredType;
   }

   /**
    * Follows getSerializationDelegate until an adapter returns itself, as TreeTypeAdapter does
    * when it has a serializer, and reports whether the end of the chain is reflective.
    */
   private static boolean isReflectiveAdapter(TypeAdapter<?> typeAdapter) {
      TypeAdapter<?> current = typeAdapter;

      while (current instanceof SerializationDelegatingTypeAdapter) {
         TypeAdapter<?> delegate = ((SerializationDelegatingTypeAdapter<?>) current).getSerializationDelegate();
         if (delegate == current) {
            break;
         }

         current = delegate;
      }

      return current instanceof ReflectiveTypeAdapterFactory.Adapter;
   }
}
