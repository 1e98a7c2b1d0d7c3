/*
 * Counts from zero up to the maximum, sleeping 200 ms before every hundredth step, with getCurrent
 * showing progress. An interrupt is only printed and counting continues, and d_isDone is set once
 * the count finishes.
 */
package melvotra.util;

import melvotra.gui.Trackable;

public class CountToMaxInt implements Trackable{
	private int d_count = 0;
	private int d_max;
	private volatile boolean d_isDone;
	public CountToMaxInt(int max) {
		d_max = max;
		d_isDone = false;
	}

	public int getTotal() {return d_max;}
	public int getCurrent() {return d_count;}

	public void run() {
		d_count = 0;
		while (d_count < getTotal()) {
			if (d_count % 100 == 0) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					System.out.println("Thread interrupted!");
				}
			}
			d_count++;
		}

		d_isDone = true;
	}
}
