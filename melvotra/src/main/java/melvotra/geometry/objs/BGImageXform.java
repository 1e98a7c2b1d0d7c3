/*
 * Maps background-image coordinates into model space using a reference pair of image points, the
 * model distance between them and a target angle for the segment from aImage to bImage. The matrix
 * moves anchorImage to the origin and turns the image about z so the segment lies at abAngle. It
 * then scales x and y uniformly so the pixel distance becomes distABModel and moves the result to
 * anchorModel. Inversion goes through a MatrixXform of that matrix.
 */
package melvotra.geometry.objs;

import java.awt.geom.NoninvertibleTransformException;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Util;
import melvotra.geometry.Util2D;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.IdentityXform;
import melvotra.geometry.objs.transform.MatrixXform;

public class BGImageXform implements ITransform {
   private static final long serialVersionUID = 1L;
   public final Point2d anchorImage;
   public final Point3d anchorModel;

   public final Point2d aImage;
   public final Point2d bImage;
   public final double distABModel;
   public final double abAngle;

   public BGImageXform(Point2d anchorImage, Point3d anchorModel, Point2d aImage, Point2d bImage, double distABModel, double abAngle) {
      this.anchorImage = anchorImage;
      this.anchorModel = anchorModel;
      this.aImage = aImage;
      this.bImage = bImage;
      this.distABModel = distABModel;
      // A NaN angle is replaced by the segment's own current angle, so the rotation built in
      // toMatrix becomes zero and only scale and translation remain.
      this.abAngle = Double.isNaN(abAngle) ? Util2D.angle(new Vector2d(1, 0), Util2D.vector(aImage, bImage)) : abAngle;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;
      if (!(obj instanceof BGImageXform))
         return false;

      BGImageXform xform = (BGImageXform)obj;
      return this.anchorImage.equals(xform.anchorImage)
          && this.anchorModel.equals(xform.anchorModel)
          && this.aImage.equals(xform.aImage)
          && this.bImage.equals(xform.bImage)
          && this.distABModel == xform.distABModel
          && this.abAngle == xform.abAngle;
   }

   @Override
   public Matrix4d toMatrix(boolean newXform) {
      Matrix4d xform = new Matrix4d();
      xform.setIdentity();
      // Returning here first also keeps getBackgroundImageScale from dividing by a zero pixel
      // distance when aImage equals bImage.
      if (this.isIdentity())
         return xform;
      xform.setTranslation(new Vector3d(anchorModel.x, anchorModel.y, anchorModel.z));
      double scale = getBackgroundImageScale(aImage, bImage, distABModel);
      // Each mul appends on the right, so a point is handled in reverse order of these lines:
      // shifted by minus anchorImage, rotated about z, scaled, then translated to anchorModel.
      xform.mul(Util.scaleMat(scale, scale, 1));
      double angle = getBGImageRotation(aImage, bImage, abAngle);
      xform.mul(Util.rotMat(0, 0, 1, angle));
      xform.mul(Util.translateMat(-anchorImage.x, -anchorImage.y, 0));
      return xform;
   }

   private static double getBackgroundImageScale(Point2d aImage, Point2d bImage, double distABModel) {
      double pixelDist = aImage.distance(bImage);
      // Model units per pixel: points (0,0) and (3,4) are 5 pixels apart, so a distABModel of 10
      // gives a scale of 2.
      return distABModel / pixelDist;
   }

   private static double getBGImageRotation(Point2d aImage, Point2d bImage, double desiredAngle) {
      // get desired rotation
      Vector2d ab = Util2D.vector(aImage, bImage);
      double currAngle = Util2D.angle(new Vector2d(1, 0), ab);
      return desiredAngle - currAngle;
   }

   @Override
   public ITransform invert() throws NoninvertibleTransformException {
      return new MatrixXform(this.toMatrix(false)).invert();
   }

   @Override
   public boolean isInvertible() {
      try {
         // The inverse is computed in full and discarded; only whether it throws matters.
         this.invert();
         return true;
      }
      catch (NoninvertibleTransformException ex) {
         return false;
      }
   }

   @Override
   public ITransform optimize() {
      if (this.isIdentity())
         return IdentityXform.INSTANCE;
      return this;
   }

   @Override
   public boolean isIdentity() {
      // A coincident reference pair or a zero model distance counts as identity, even when the two
      // anchors differ.
      return aImage.equals(bImage) || distABModel == 0;
   }
}
