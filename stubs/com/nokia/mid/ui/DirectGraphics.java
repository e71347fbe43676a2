/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics (Nokia UI API, served by no registry):
 * the members the game calls. Colours are 0xAARRGGBB and are drawn with their alpha.
 */
package com.nokia.mid.ui;

public interface DirectGraphics
{
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

    void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
