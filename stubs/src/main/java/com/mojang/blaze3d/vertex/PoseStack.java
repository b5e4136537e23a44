// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.PoseStack: a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose()))); }

    public void popPose() { poses.pop(); }

    public Pose last() { return poses.peek(); }

    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }

    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }

    public void mulPose(Quaternionf rotation) { last().pose().rotate(rotation); }

    /**
     * Holds only the position matrix; the game's Pose also carries a normal matrix.
     */
    public record Pose(Matrix4f pose) { }
}
