package melvotra.legacy.v13.scene3d.geom;

import java.awt.Color;
import java.io.ObjectStreamException;
import java.io.Serializable;

import melvotra.scene3d.geom.Texture;

/**
 *    Legacy material attributes kept in fields, it resolves to the current MatAttrs.
 * */
public class MatAttrs implements Serializable {
   static final long serialVersionUID = 1;
   private Color d_diffuseColor;
   private Texture d_diffuseTex;
   private double d_diffuseFade;
   private Color d_specularColor;
   private Texture d_specularTex;
   private double d_specularFade;
   private Texture d_normal;
   private int d_options;

   private Object readResolve() throws ObjectStreamException {
      return new melvotra.scene3d.geom.MatAttrs(
         d_diffuseColor, d_diffuseTex, d_diffuseFade,
         d_specularColor, d_specularTex, d_specularFade,
         d_normal, d_options
      );
   }
}
