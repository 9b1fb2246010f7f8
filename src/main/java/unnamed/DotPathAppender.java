package unnamed;

import android.graphics.Path;

class DotPathAppender implements PathCallback {

	@Override
	public void onPathPoint(Stroke stroke, Path path, TrailPoint current) {
		path.moveTo(current.x, current.y);
		
		// If this is a single-tap stroke, then we must draw a closed rectangle
		if( stroke.getPoints().size() == 1 ) {
			path.addRect(
					current.x - current.radius, 
					current.y - current.radius, 
					current.x + current.radius, 
					current.y + current.radius, 
					Path.Direction.CW);
		}
	}

}
