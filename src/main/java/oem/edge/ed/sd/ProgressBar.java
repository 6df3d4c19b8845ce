package oem.edge.ed.sd;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A bar drawn filled to the percent of the work completed.
 */
public class ProgressBar extends Canvas
{
	private int completion = 0;

	public void setCompletion(int percent)
	{
		completion = percent;
		repaint();
	}
	public void paint(Graphics g)
	{
		int width = getWidth() - 1;
		int height = getHeight() - 1;
		g.setColor(SystemColor.textHighlight);
		g.fillRect(0, 0, width * completion / 100, height);
		g.setColor(SystemColor.windowBorder);
		g.drawRect(0, 0, width, height);
	}
}
