/*
 * On construction, removes from the layer every object that no CreateCommand in its command list
 * refers to. It then clears the layer's undone commands and notifies its listener; toXml returns
 * null.
 */
package unnamed;

import java.util.LinkedList;

class LayerSync implements XmlWritable {
	public TransformableShape target;
	public Layer layer;
	
	public LayerSync(TransformableShape target, Layer layer) {
		this.target = target;
		this.layer = layer;
		
		// keep only objects that still have a create command in the layer
		LinkedList<Object> keep = new LinkedList<Object>();
		for(int ic=0; ic<this.layer.commands.size(); ic++) {
			if(this.layer.commands.get(ic) instanceof CreateCommand) {
				keep.add(((CreateCommand)this.layer.commands.get(ic)).element);
			}
		}
		
		// Pruning runs only when objects outnumber commands, e.g. 5 objects and 3 commands.
		int layers_removed = this.layer.objects.size() - this.layer.commands.size();
		if(layers_removed>0) {
			// Walking backwards keeps removals from shifting the indices still to be visited.
			for(int ic=this.layer.objects.size()-1; ic>=0; ic--) {
				if(keep.indexOf(this.layer.objects.get(ic))==-1)
					this.layer.objects.remove(ic);
			}
		}
		
		this.layer.undoneCommands.clear();
		this.layer.listener.notifyChanged();
	}
	
	@Override
	public StringBuilder toXml() {
		return null;
	}
}
