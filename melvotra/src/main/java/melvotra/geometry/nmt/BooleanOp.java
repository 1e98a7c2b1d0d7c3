package melvotra.geometry.nmt;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.util.Pair;

/**
 * Wrapper for the boolean operations
 */
public class BooleanOp {

	/**
	 * Bit flags returned by categorizeIsectFace. INCLUDE_POS keeps a face in the result, and
	 * INCLUDE_NEG puts it in the subtracted region. A face may carry both flags or neither.
	 */
	private static final int INCLUDE_POS = 0x1;
	private static final int INCLUDE_NEG = 0x2;

	/** Subtracts model B from model A and returns the modified model A */
	public static Model subtract(Model modelA, boolean model1Solid, Model modelB, boolean model2Solid) {
		return intersect(modelA, model1Solid, modelB, model2Solid, false).v1;
	}

	/** Performs an intersection and returns both the positive and negative regions */
	public static Pair<Model, Model> subtractAndIntersect(Model modelA, boolean model1Solid, Model modelB,
			boolean model2Solid) {
		return intersect(modelA, model1Solid, modelB, model2Solid, true);
	}

	/** Subtracts model B from model A and returns both the modified model A and the intersection region.
	 *  The intersection region is null if it was not requested or nothing was modified */
	private static Pair<Model, Model> intersect(Model modelA, boolean model1Solid, Model modelB, boolean model2Solid,
			boolean keepSubtractRegion) {

		// A solid minus a non-solid model leaves A unchanged, with no region.
		if (model1Solid && !model2Solid) {
			return new Pair<>(modelA, null);
		}

		// Tags at the top of the int range mark where each face came from. After the merge, a face
		// carrying both tags is shared by A and B.
		final int keepId = Integer.MAX_VALUE - 1;
		final int subId = Integer.MAX_VALUE;

		// 0. create combined model
		Model pos = (Model) modelA.clone();
		pos.addGroupId(keepId);
		Model model2Clone = (Model) modelB.clone();
		model2Clone.addGroupId(subId);
		pos.merge(model2Clone);

		// 1. identify remaining faces
		ArrayList<Face> posDelFaces = new ArrayList<>();
		ArrayList<Face> negAddFaces = new ArrayList<>();
		// When the region is not requested, faces are dropped by a no-op consumer and negAddFaces
		// stays empty.
		Consumer<Face> consumeNegAddFaces = keepSubtractRegion ? negAddFaces::add : (f) -> {
		};
		if (model1Solid && model2Solid) {
			for (Face face : pos.getFaces()) {
				int cats = categorizeIsectFace(modelA, modelB, keepId, subId, pos, face);
				if ((cats & INCLUDE_POS) == 0) {
					posDelFaces.add(face);
				}
				if ((cats & INCLUDE_NEG) != 0) {
					consumeNegAddFaces.accept(face);
				}
			}
		} else if (!model1Solid && model2Solid) {
			// Non-solid A minus solid B drops all of B's faces and the A faces that lie inside B.
			for (Face face : pos.getFaces()) {
				if (face.partOfGroup(subId)) {
					posDelFaces.add(face);
					if (face.partOfGroup(keepId)) {
						consumeNegAddFaces.accept(face);
					}
					continue;
				}
				if (face.partOfGroup(keepId) && NmtUtil.faceInSolid(modelB, pos, face)) {
					posDelFaces.add(face);
					consumeNegAddFaces.accept(face);
				}
			}
		} else {
			assert !model1Solid && !model2Solid;
			// When both are non-solid, only B's faces are removed; the shared ones go to neg.
			for (Face face : pos.getFaces()) {
				if (face.partOfGroup(subId)) {
					posDelFaces.add(face);
					if (face.partOfGroup(keepId)) {
						consumeNegAddFaces.accept(face);
					}
				}
			}
		}

		// test if they intersect anything
		Supplier<Boolean> testIsModified = () -> {
			for (Face face : posDelFaces) {
				if (face.partOfGroup(keepId)) {
					return true;
				}
			}
			for (Face face : pos.getFaces()) {
				if (face.partOfGroup(subId) && !face.partOfGroup(keepId) && !posDelFaces.contains(face)) {
					return true;
				}
			}
			return false;
		};
		if (!testIsModified.get()) {
			// The unchanged case returns modelA itself, not the clone, with a null region.
			return new Pair<>(modelA, null); // Done early
		}

		// 2. create neg from the collected faces and delete faces from pos
		Model neg = null;
		if (keepSubtractRegion) {
			neg = new Model();
			for (Face face : negAddFaces) {
				neg.addFace(face, face.groups);
			}
			// Strip the tags so they do not leak into the returned models.
			neg.removeGroupIds(keepId, subId);
		}
		// Deletion waits until every face is categorized, because categorizing queries pos.
		for (Face face : posDelFaces) {
			pos.deleteFace(face, true, true);
		}
		pos.removeGroupIds(keepId, subId);

		return new Pair<>(pos, neg);
	}

	/**
	 * Decides, from the source tags and containment tests, which of pos and neg a merged face
	 * bounds.
	 */
	private static int categorizeIsectFace(Model A, Model B, int keepId, int subId, Model pos, Face face) {
		boolean subGrp = face.partOfGroup(subId);
		boolean keepGrp = face.partOfGroup(keepId);
		if (subGrp && !keepGrp) {
			// subtract only face outside A => delete
			if (!NmtUtil.faceInSolid(A, pos, face)) {
				return 0;
			}
			// subtract only face inside A => bounds both regions
			return INCLUDE_POS | INCLUDE_NEG;
		} else if (!subGrp && keepGrp) {
			// only other model face => delete from pos, add to neg
			if (NmtUtil.faceInSolid(B, pos, face)) {
				return INCLUDE_NEG;
			}
		} else if (subGrp && keepGrp) {
			// Intersecting face, detect if belongs to pos or neg
			Point3d testp = pos.findPointInFace(face);
			// With no test point, the face falls through to INCLUDE_POS.
			if (testp == null) {
				// Degenerate face?
			} else {
				final Vector3d normal = face.plane.getNormal();
				// Step 2.0e-6 times the normal off the face, to test which side lies in A and in
				// B.
				normal.scale(2.0e-6);
				testp.add(normal);
				final boolean inMod1 = A.contains(testp);
				final boolean inMod2 = B.contains(testp);
				// If both sides agree, the face does not separate A from B.
				if (inMod1 == inMod2) {
					// Both are in or both are out => fully shared
					// If intersection is empty, it doesn't add any faces anyway
					// If intersection non-empty, it's not in difference and should be added to neg
					return INCLUDE_NEG;
				}
			}
		} else {
			// already in pos, fine to include in pos
		}

		return INCLUDE_POS;
	}

}
