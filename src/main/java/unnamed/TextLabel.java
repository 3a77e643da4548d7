/*
 * Shows word-wrapped text a character at a time: advance waits frameDelay calls between steps,
 * moves charIndex along the current line and rolls to the next line at its end, and finish shows
 * all lines at once.
 */
package unnamed;

public final class TextLabel {

	private int frameDelay;
	private String[] lines;
	private String[] visibleLines;
	private int lineIndex;
	private int charIndex;
	private boolean finished;
	private int delayCounter;
	
	public TextLabel(String text, int width) {
		this.frameDelay = 5;
		this.lines = game.GameData.wrapText(text, width);
		this.visibleLines = new String[this.lines.length];
		for (int i = 0; i < this.visibleLines.length; i++) {
			this.visibleLines[i] = "";
		}
		this.delayCounter = this.frameDelay;
	}
	
	public final boolean isFinished() {
		return this.finished;
	}
	
	public final void finish() {
		this.visibleLines = this.lines;
		this.finished = true;
	}
	
	public final void advance() {
		if (this.finished) {
			return;
		}
		
		if (this.delayCounter > 0) {
			this.delayCounter--;
			return;
		}
		
		if (this.charIndex < this.lines[this.lineIndex].length()) {
			this.charIndex++;
			
			if (this.charIndex == this.lines[this.lineIndex].length()) {
				this.lineIndex++;
				
				if (this.lineIndex == this.lines.length) {
					this.finished = true;
					return;
				}
				
				this.charIndex = 0;
			}
		}
		
		int i = this.lineIndex;
		int j = this.charIndex;
		
		for (int k = 0; k < i; k++) {
			this.visibleLines[k] = this.lines[k];
		}
		
		// Earlier lines are copied whole, and the current line is cut to charIndex + 1 characters,
		// so charIndex 2 on "hello" shows "hel".
		this.visibleLines[i] = this.lines[i].substring(0, j + 1);
		this.delayCounter = this.frameDelay;
	}
	
	public final String[] getVisibleLines() {
		return this.visibleLines;
	}
}
