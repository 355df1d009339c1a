package json.adapter;

import com.google.gson.d_2;
import com.google.gson.p_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;

/**
 * Reads always go to the declared delegate. Writes may switch to the adapter for the value's
 * runtime class.
 */
final class RuntimeTypeWrapper<T> extends p_2<T> {
   private final d_2 context;
   private final p_2<T> delegate;
   private final Type runtimeType;

   RuntimeTypeWrapper(d_2 context, p_2<T> delegate, Type runtimeType) {
      this.context = context;
      this.delegate = delegate;
      this.runtimeType = runtimeType;
   }

   @Override
   public T b(JsonReader in) throws IOException {
      return this.delegate.b(in);
   }

   @Override
   public void d(JsonWriter out, T value) throws IOException {
      p_2<T> chosen = this.delegate;
      Type toSerialize = getRuntimeType(this.runtimeType, value);
      // Identity comparison: a value whose class is exactly the declared Class keeps the declared
      // adapter and skips the lookup.
      if (toSerialize != this.runtimeType) {
         p_2<T> runtimeTypeAdapter = (p_2<T>) this.context.l(TypeToken.get(toSerialize));
         // a reflective adapter for the runtime type only wins over a declared reflective adapter
         if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
            || isReflectiveAdapter(this.delegate)) {
            chosen = runtimeTypeAdapter;
         }
      }

      chosen.d(out, value);
   }

   /**
    * Only Class or TypeVariable declared types are widened. Other types keep the declared type,
    * because getClass() would drop their type arguments. A null value always keeps the declared
    * type.
    */
   private static Type getRuntimeType(Type declaredType, Object value) {
      return value != null && (declaredType instanceof Class || declaredType instanceof TypeVariable)
         ? value.getClass()
         : declaredType;
   }

   private static boolean isReflectiveAdapter(p_2<?> typeAdapter) {
      p_2<?> current = typeAdapter;

      // Unwraps serialization delegates until one returns itself. A TreeTypeAdapter without a
      // serializer is therefore judged by what it delegates to.
      while (current instanceof SerializationDelegatingTypeAdapter) {
         p_2<?> delegate = ((SerializationDelegatingTypeAdapter<?>) current).getSerializationDelegate();
         if (delegate == current) {
            break;
         }

         current = delegate;
      }

      return current instanceof ReflectiveTypeAdapterFactory.Adapter;
   }
}
