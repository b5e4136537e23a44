// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.VertexConsumer: records the vertices it gets, in world units.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public static class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int r, g, b, a, overlay, light;
    }

    private Vertex last() { return vertices.get(vertices.size() - 1); }

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
        Vertex v = new Vertex();
        v.x = p.x;
        v.y = p.y;
        v.z = p.z;
        vertices.add(v);
        return this;
    }

    public VertexConsumer setColor(int r, int g, int b, int a) {
        Vertex v = last();
        v.r = r;
        v.g = g;
        v.b = b;
        v.a = a;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        last().overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        last().light = light;
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // Uses the position matrix for the direction, where the game uses the normal matrix, so
        // normals differ under non-uniform scale.
        Vector3f n = pose.pose().transformDirection(x, y, z, new Vector3f()).normalize();
        Vertex v = last();
        v.nx = n.x;
        v.ny = n.y;
        v.nz = n.z;
        return this;
    }
}
