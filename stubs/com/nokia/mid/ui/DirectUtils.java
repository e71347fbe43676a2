/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectUtils (Nokia UI API, served by no registry):
 * gives a DirectGraphics over a MIDP Graphics. A shape is laid into an ARGB image the size of its
 * bounds within the clip, which is then drawn, so that it blends with what is below by its alpha.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hands out a DirectGraphics tied to the given Graphics that rasterises each shape itself: fills
 * test every pixel centre of the shape's box against the polygon edges, and triangle outlines step
 * along each side. Both work into a zeroed, fully transparent ARGB buffer cut to the current clip.
 * The buffer is then drawn as one image at the box's corner, so the colour's alpha blends over
 * what lies below, and an empty box draws nothing.
 */
public class DirectUtils
{
    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics()
        {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
            {
                int[] xs = new int[nPoints], ys = new int[nPoints];
                System.arraycopy(xPoints, xOffset, xs, 0, nPoints);
                System.arraycopy(yPoints, yOffset, ys, 0, nPoints);
                int[] box = bounds(xs, ys);
                int[] pixels = new int[box[2] * box[3]];
                for (int i = 0; i < pixels.length; i++)
                {
                    // the pixel's centre is inside when a ray to its right crosses the edges an odd number of times
                    double px = box[0] + i % box[2] + 0.5, py = box[1] + i / box[2] + 0.5;
                    boolean inside = false;
                    for (int a = 0, b = nPoints - 1; a < nPoints; b = a++)
                    {
                        if ((ys[a] > py) != (ys[b] > py)
                                && px < xs[a] + (double) (xs[b] - xs[a]) * (py - ys[a]) / (ys[b] - ys[a]))
                        {
                            inside = !inside;
                        }
                    }
                    if (inside)
                    {
                        pixels[i] = argbColor;
                    }
                }
                draw(pixels, box);
            }

            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor)
            {
                fillPolygon(new int[] {x1, x2, x3}, 0, new int[] {y1, y2, y3}, 0, 3, argbColor);
            }

            public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor)
            {
                int[] xs = {x1, x2, x3}, ys = {y1, y2, y3};
                int[] box = bounds(new int[] {x1, x2, x3, Math.max(x1, Math.max(x2, x3)) + 1},
                        new int[] {y1, y2, y3, Math.max(y1, Math.max(y2, y3)) + 1});
                int[] pixels = new int[box[2] * box[3]];
                for (int a = 0, b = 2; a < 3; b = a++)
                {
                    int steps = Math.max(Math.abs(xs[b] - xs[a]), Math.abs(ys[b] - ys[a]));
                    for (int s = 0; s <= steps; s++)
                    {
                        int x = xs[a] + (steps == 0 ? 0 : (xs[b] - xs[a]) * s / steps) - box[0];
                        int y = ys[a] + (steps == 0 ? 0 : (ys[b] - ys[a]) * s / steps) - box[1];
                        if (x >= 0 && y >= 0 && x < box[2] && y < box[3])
                        {
                            pixels[y * box[2] + x] = argbColor;
                        }
                    }
                }
                draw(pixels, box);
            }

            // x, y, width and height of the points' box within the clip
            private int[] bounds(int[] xs, int[] ys)
            {
                int left = g.getClipX() + g.getClipWidth(), top = g.getClipY() + g.getClipHeight(), right = g.getClipX(), bottom = g.getClipY();
                for (int i = 0; i < xs.length; i++)
                {
                    left = Math.min(left, xs[i]);
                    top = Math.min(top, ys[i]);
                    right = Math.max(right, xs[i]);
                    bottom = Math.max(bottom, ys[i]);
                }
                left = Math.max(left, g.getClipX());
                top = Math.max(top, g.getClipY());
                right = Math.min(right, g.getClipX() + g.getClipWidth());
                bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
                return new int[] {left, top, Math.max(right - left, 0), Math.max(bottom - top, 0)};
            }

            private void draw(int[] pixels, int[] box)
            {
                if (pixels.length > 0)
                {
                    g.drawImage(Image.createRGBImage(pixels, box[2], box[3], true), box[0], box[1], Graphics.TOP | Graphics.LEFT);
                }
            }
        };
    }
}
