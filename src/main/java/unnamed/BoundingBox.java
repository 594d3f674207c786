/*
 * Grows a box to cover every rectangle passed to include. maxX and maxY hold the far edges x+w and
 * y+h, and hasBounds marks that at least one rectangle was added.
 */
package unnamed;

public final class BoundingBox {
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    boolean hasBounds;

	  public final void include(int x, int y, int w, int h) {
	        if(x < this.minX) {
	            this.minX = x;
	        }
	        if(y < this.minY) {
	            this.minY = y;
	        }
	        if(x + w > this.maxX) {
	            this.maxX = x + w;
	        }
	        if(y + h > this.maxY) {
	            this.maxY = y + h;
	        }
	        this.hasBounds = true;
	    }
}
