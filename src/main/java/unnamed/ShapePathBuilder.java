/*
 * Assembles a closed outline inside a bounds rectangle from four rotated segments and the four
 * joins between them, reusing scratch paths, matrices and arrays held by the instance. getPath
 * first places every segment and join with a translate-and-rotate matrix. It then walks them in
 * order, drawing each segment and then the join to the next, and notifies an optional listener
 * with each local shape and its matrix. Joins that need clipping or would overlap a neighbouring
 * segment go into a separate buffer, which is unioned into the result at the end. All scratch
 * state lives in fields, so calls on one instance must not overlap.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 根据四个角和四条边构建形状的轮廓路径。
 */
public class ShapePathBuilder {

    /**
     * Holder idiom: the shared instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        static final ShapePathBuilder instance = new ShapePathBuilder();
    }

    public static ShapePathBuilder getInstance() {
        return InstanceHolder.instance;
    }

    public interface EdgeListener {
        void onEdgeShape(ShapePath shapePath, Matrix transformedMatrix, int edgeIndex);
        void onCornerShape(ShapePath shapePath, Matrix transformedMatrix, int cornerIndex);
    }

    /**
     * Index i of this array and the two matrix arrays belongs to position i: 0 top-right of the
     * bounds, 1 bottom-right, 2 bottom-left, 3 top-left.
     */
    private final ShapePath[] shapePaths;
    private final Matrix[] edgeMatrices;
    private final Matrix[] cornerMatrices;
    private final PointF tempPoint;
    /**
     * Collects the joins that were not drawn inline; it is unioned into the output at the end of
     * getPath.
     */
    private final Path pathBuffer;
    /**
     * Holds the bounds rectangle, used as the subtraction operand when a join is clipped.
     */
    private final Path clipPath;
    private final ShapePath cornerPath;
    private final float[] tempPoints;
    private final float[] tempPoints2;
    private final Path cornerCandidate;
    private final Path edgeIntersectionPath;
    private boolean clipEnabled = true;

    public ShapePathBuilder() {
        shapePaths = new ShapePath[4];
        edgeMatrices = new Matrix[4];
        cornerMatrices = new Matrix[4];
        tempPoint = new PointF();
        pathBuffer = new Path();
        clipPath = new Path();
        cornerPath = new ShapePath();
        tempPoints = new float[2];
        tempPoints2 = new float[2];
        cornerCandidate = new Path();
        edgeIntersectionPath = new Path();
        for (int i = 0; i < 4; ++i) {
            shapePaths[i] = new ShapePath();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    static final class PathContext {
        public final EdgeListener listener;
        public final ShapeAppearanceModel shapeAppearance;
        public final float interpolation;
        public final RectF bounds;
        public final Path path;

        PathContext(ShapeAppearanceModel shapeAppearance, float interpolation,
                     RectF bounds, EdgeListener listener, Path path) {
            this.listener = listener;
            this.shapeAppearance = shapeAppearance;
            this.interpolation = interpolation;
            this.bounds = bounds;
            this.path = path;
        }
    }

    public void getPath(
            ShapeAppearanceModel shapeAppearanceModel,
            float interpolation,
            RectF bounds,
            EdgeListener listener,
            Path path) {
        // rewind clears the contents but keeps the allocated storage, because these paths are
        // refilled on every call.
        path.rewind();
        pathBuffer.rewind();
        clipPath.rewind();
        clipPath.addRect(bounds, Path.Direction.CW);
        PathContext ctx = new PathContext(shapeAppearanceModel, interpolation, bounds, listener, path);
        // All four segments and join matrices must exist before any drawing, because the join
        // after segment i reads the start of segment i+1; for i = 3 that is segment 0.
        for (int i = 0; i < 4; ++i) {
            computeEdge(ctx, i);
            computeCorner(i);
        }
        for (int i = 0; i < 4; ++i) {
            appendEdgeSegment(ctx, i);
            appendCornerSegment(ctx, i);
        }
        // Closing links the last join back to the moveTo of segment 0.
        path.close();
        pathBuffer.close();
        // The union runs only when some join was diverted to the buffer.
        if (!pathBuffer.isEmpty()) {
            path.op(pathBuffer, Path.Op.UNION);
        }
    }

    public void getPathWithoutListener(
            ShapeAppearanceModel shapeAppearance,
            float interpolation,
            RectF bounds,
            Path path) {
        getPath(shapeAppearance, interpolation, bounds, /* listener= */ null, path);
    }

    private float getEdgeAngle(int index) {
        // Rotation in degrees per position: 0 gives 90, 1 gives 180, 2 gives 270, and 3 gives
        // (3+1)%4*90 = 0.
        return (index + 1) % 4 * 90;
    }

    private void appendEdgeSegment(PathContext ctx, int edgeIndex) {
        tempPoints[0] = shapePaths[edgeIndex].getStartX();
        tempPoints[1] = shapePaths[edgeIndex].getStartY();
        edgeMatrices[edgeIndex].mapPoints(tempPoints);
        // Segment 0 opens the subpath; later segments draw a line from wherever the previous join
        // ended, which bridges the gap when that join went to pathBuffer instead.
        if (edgeIndex == 0) {
            ctx.path.moveTo(tempPoints[0], tempPoints[1]);
        } else {
            ctx.path.lineTo(tempPoints[0], tempPoints[1]);
        }
        shapePaths[edgeIndex].applyToPath(edgeMatrices[edgeIndex], ctx.path);
        EdgeListener listener = ctx.listener;
        if (listener != null) {
            listener.onEdgeShape(shapePaths[edgeIndex], edgeMatrices[edgeIndex], edgeIndex);
        }
    }

    private void appendCornerSegment(PathContext ctx, int edgeIndex) {
        int nextIndex = (edgeIndex + 1) % 4;
        tempPoints[0] = shapePaths[edgeIndex].getEndX();
        tempPoints[1] = shapePaths[edgeIndex].getEndY();
        edgeMatrices[edgeIndex].mapPoints(tempPoints);
        tempPoints2[0] = shapePaths[nextIndex].getStartX();
        tempPoints2[1] = shapePaths[nextIndex].getStartY();
        edgeMatrices[nextIndex].mapPoints(tempPoints2);
        // Gap between this segment's end and the next segment's start, in output coordinates.
        float edgeLength = (float) Math.hypot(
                tempPoints[0] - tempPoints2[0], tempPoints[1] - tempPoints2[1]);
        // Shrunk by 0.001 and floored at zero, so a gap of 100 gives 99.999 and a gap under 0.001
        // gives 0.
        float cornerSize = Math.max(edgeLength - 0.001f, 0.0f);
        float centerDist = getEdgeCenterDistance(ctx.bounds, edgeIndex);
        // cornerPath is reused, so it restarts at the local origin, which cornerMatrices maps onto
        // this segment's end point.
        cornerPath.reset(0.0f, 0.0f);
        CornerTreatment cornerTreatment = getCornerTreatment(edgeIndex, ctx.shapeAppearance);
        cornerTreatment.buildSidePath(cornerSize, centerDist, ctx.interpolation, cornerPath);
        cornerCandidate.reset();
        cornerPath.applyToPath(cornerMatrices[edgeIndex], cornerCandidate);
        // The join is drawn inline only when clipping is off, or when its treatment needs no
        // clipping and its shape meets neither adjoining segment; otherwise it goes to pathBuffer
        // as its own subpath.
        if (!clipEnabled || (!cornerTreatment.requiresClipping()
                && !edgeIntersects(cornerCandidate, edgeIndex)
                && !edgeIntersects(cornerCandidate, nextIndex))) {
            cornerPath.applyToPath(cornerMatrices[edgeIndex], ctx.path);
        } else {
            cornerCandidate.op(cornerCandidate, clipPath, Path.Op.DIFFERENCE);
            tempPoints[0] = cornerPath.getStartX();
            tempPoints[1] = cornerPath.getStartY();
            cornerMatrices[edgeIndex].mapPoints(tempPoints);
            // moveTo starts a fresh subpath, so a buffered join is not connected by a line to the
            // join buffered before it.
            pathBuffer.moveTo(tempPoints[0], tempPoints[1]);
            cornerPath.applyToPath(cornerMatrices[edgeIndex], pathBuffer);
        }
        EdgeListener listener = ctx.listener;
        if (listener != null) {
            // The listener receives the join in local coordinates with its matrix, whichever
            // branch drew it.
            listener.onCornerShape(cornerPath, cornerMatrices[edgeIndex], edgeIndex);
        }
    }

    /**
     * Maps a position to the bounds corner where its segment's local origin sits; any index
     * outside 1 to 3 falls back to the top-right, as in the other lookups.
     */
    private void getEdgePoint(int edgeIndex, RectF bounds, PointF point) {
        switch (edgeIndex) {
            case 1:
                point.set(bounds.right, bounds.bottom);
                break;
            case 2:
                point.set(bounds.left, bounds.bottom);
                break;
            case 3:
                point.set(bounds.left, bounds.top);
                break;
            case 0:
            default:
                point.set(bounds.right, bounds.top);
                break;
        }
    }

    private EdgeTreatment getEdgeTreatment(int edgeIndex, ShapeAppearanceModel shapeAppearance) {
        switch (edgeIndex) {
            case 1:
                return shapeAppearance.getBottomRightEdgeTreatment();
            case 2:
                return shapeAppearance.getBottomLeftEdgeTreatment();
            case 3:
                return shapeAppearance.getTopLeftEdgeTreatment();
            case 0:
            default:
                return shapeAppearance.getTopRightEdgeTreatment();
        }
    }

    private CornerShape getCornerShape(int cornerIndex, ShapeAppearanceModel shapeAppearance) {
        switch (cornerIndex) {
            case 1:
                return shapeAppearance.getBottomRightCornerShape();
            case 2:
                return shapeAppearance.getBottomLeftCornerShape();
            case 3:
                return shapeAppearance.getTopLeftCornerShape();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerShape();
        }
    }

    /**
     * Measures how far the segment's anchor lies from the bounds centre: horizontally for
     * positions 1 and 3, vertically for 0 and 2. With bounds 0 to 200 wide and an anchor mapped to
     * x = 150 at position 1, the result is 50.
     */
    private float getEdgeCenterDistance(RectF bounds, int edgeIndex) {
        tempPoints[0] = shapePaths[edgeIndex].anchorX;
        tempPoints[1] = shapePaths[edgeIndex].anchorY;
        edgeMatrices[edgeIndex].mapPoints(tempPoints);
        if (edgeIndex == 1 || edgeIndex == 3) {
            return Math.abs(bounds.centerX() - tempPoints[0]);
        } else {
            return Math.abs(bounds.centerY() - tempPoints[1]);
        }
    }

    /**
     * The join after position i uses a side treatment: 0 right, 1 bottom, 2 left, 3 top.
     */
    private CornerTreatment getCornerTreatment(int cornerIndex, ShapeAppearanceModel shapeAppearance) {
        switch (cornerIndex) {
            case 1:
                return shapeAppearance.getBottomSideTreatment();
            case 2:
                return shapeAppearance.getLeftSideTreatment();
            case 3:
                return shapeAppearance.getTopSideTreatment();
            case 0:
            default:
                return shapeAppearance.getRightSideTreatment();
        }
    }

    /**
     * Intersects the given path with the edge outline, leaving the given path as it was. It returns
     * true when that intersection has non-empty bounds.
     */
    private boolean edgeIntersects(Path cornerPath, int edgeIndex) {
        edgeIntersectionPath.reset();
        // The adjoining segment is rebuilt in output coordinates, the same space as the candidate
        // join.
        shapePaths[edgeIndex].applyToPath(edgeMatrices[edgeIndex], edgeIntersectionPath);
        RectF cornerBounds = new RectF();
        cornerPath.computeBounds(cornerBounds, true);
        edgeIntersectionPath.computeBounds(cornerBounds, true);
        edgeIntersectionPath.op(cornerPath, edgeIntersectionPath, Path.Op.INTERSECT);
        // Only the bounds of the intersection decide the result, since this call overwrites
        // cornerBounds.
        edgeIntersectionPath.computeBounds(cornerBounds, true);
        return !cornerBounds.isEmpty() || cornerBounds.width() > 1.0f && cornerBounds.height() > 1.0f;
    }

    private void computeEdge(PathContext ctx, int edgeIndex) {
        EdgeTreatment edgeTreatment = getEdgeTreatment(edgeIndex, ctx.shapeAppearance);
        CornerShape cornerShape = getCornerShape(edgeIndex, ctx.shapeAppearance);
        // The segment is built in local coordinates with a 90 degree sweep and placed by the
        // matrix set below.
        cornerShape.buildCornerPath(shapePaths[edgeIndex], 90.0f, ctx.interpolation, ctx.bounds, edgeTreatment);
        float angle = getEdgeAngle(edgeIndex);
        edgeMatrices[edgeIndex].reset();
        getEdgePoint(edgeIndex, ctx.bounds, tempPoint);
        // setTranslate followed by preRotate gives translate times rotate: local points are
        // rotated about the origin first, then moved to the bounds corner.
        edgeMatrices[edgeIndex].setTranslate(tempPoint.x, tempPoint.y);
        edgeMatrices[edgeIndex].preRotate(angle);
    }

    private void computeCorner(int cornerIndex) {
        tempPoints[0] = shapePaths[cornerIndex].getEndX();
        tempPoints[1] = shapePaths[cornerIndex].getEndY();
        // The join's origin is the segment's end point in output coordinates, and the join shares
        // the segment's rotation.
        edgeMatrices[cornerIndex].mapPoints(tempPoints);
        float angle = getEdgeAngle(cornerIndex);
        cornerMatrices[cornerIndex].reset();
        cornerMatrices[cornerIndex].setTranslate(tempPoints[0], tempPoints[1]);
        cornerMatrices[cornerIndex].preRotate(angle);
    }
}
