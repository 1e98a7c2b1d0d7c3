/*
 * Serves as both a legacy material and its own attribute set: getAttributes returns this object,
 * and get maps each known property key to one stored field. set and remove do nothing and
 * isDefined reports true for every key, so the fields keep whatever deserialization wrote into
 * them. toMatAttrs builds the newer attribute object from the diffuse color, diffuse texture,
 * diffuse fade and normal map, then applies the diffuse color to diffuse and opacity. The specular
 * fields are readable through get but are not passed into MatAttrs.
 */
package melvotra.legacy.v10.scene3d.geom;

import java.awt.Color;
import java.io.Serializable;

import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.Texture;
import melvotra.util.IPropertySet;

/**
 *    Legacy material.  It converts to the newer material format.
 * */
@Deprecated public class DefMaterial implements IMaterial, IMatAttrs, Serializable {
   /**
    * Must stay 1 so that streams already written with this class still deserialize.
    */
   static final long serialVersionUID = 1;
   private Color d_diffuseColor;
   private Texture d_diffuseTex;
   private double d_diffuseFade;
   private Color d_specularColor;
   private Texture d_specularTex;
   private double d_specularFade;
   private Texture d_normal;
/************************************************************************
 * ADDITIONAL
 ************************************************************************/
   @Override public IMatAttrs getAttributes() {
      return this;
   }
   public MatAttrs toMatAttrs() {
      MatAttrs attrs = new MatAttrs(
         d_diffuseColor, d_diffuseTex, d_diffuseFade, d_normal
      );
      // The returned MatAttrs replaces attrs, so the color step shows up in the result whether the
      // call changes the object or returns a new one.
      attrs = attrs.applyColorToDiffuseAndOpacity(d_diffuseColor);
      return attrs;
   }

/************************************************************************
 * MATATTRS
 ************************************************************************/
   @Override public <T> void set(IPropertySet.Prop<T> prop, T val) {}
   @Override public <T> boolean isDefined(IPropertySet.Prop<T> prop) {
      return true;
   }
   @Override public <T> void remove(IPropertySet.Prop<T> prop) {}
   @SuppressWarnings("unchecked")
   @Override public <T> T get(IPropertySet.Prop<T> prop) {
      // Keys are compared by reference, so only these exact constant instances match, and any
      // other key falls through to null; the fade doubles are boxed so they can be cast to T.
      if (prop == DIFFUSE_COLOR) return (T)d_diffuseColor;
      if (prop == DIFFUSE_TEXTURE) return (T)d_diffuseTex;
      if (prop == DIFFUSE_FADE) return (T)(Double)d_diffuseFade;
      if (prop == SPECULAR_COLOR) return (T)d_specularColor;
      if (prop == SPECULAR_TEXTURE) return (T)d_specularTex;
      if (prop == SPECULAR_FADE) return (T)(Double)d_specularFade;
      if (prop == NORMAL) return (T)d_normal;
      // OPTIONS always reads as 0, since no field stores it.
      if (prop == OPTIONS) return (T)(Integer)0;
      return null;
   }
}
