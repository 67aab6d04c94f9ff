package unnamed;

//##############################################################################
public final class CardGrid {
//******************************************************************************
	public short size;
	public short nextIndex;
	public byte state;
	/**
	 * Each RgbColor is a card record: red holds face or deck type, green deck size, blue card
	 * state.
	 */
	public RgbColor cards[];

//##############################################################################
	public CardGrid(short size, byte state) {
	//##########################################################################
		this.size = size;
		this.state = state;
		cards = new RgbColor[this.size];
		for(int i = 0; i < this.size; i++)
			cards[i] = new RgbColor();
		nextIndex = 0;
		resetCards();
	}

//##############################################################################
	public final void placeRow(short deckSize, short rowCount) {
	//##########################################################################
		for(int i = 0; i < rowCount; i++) {
			// Fills rowCount slots from nextIndex with faces 0..rowCount-1; callers must keep the
			// total within size.
			cards[nextIndex].setRgb((byte)i, (byte)deckSize, (byte)0);
			nextIndex++;
		}
	}

//##############################################################################
	public final void placeTypedRow(short deckSize, short rowCount, short deckType) {
	//##########################################################################
		for(int i = 0; i < rowCount; i++) {
			cards[nextIndex].setRgb((byte)deckType, (byte)deckSize, (byte)0);
			nextIndex++;
		}
	}

//##############################################################################
	public final void resetCards() {
	//##########################################################################
		for(int c = 0; c < size; c++) {
			cards[c].enabled = true;
			cards[c].blue = 0x0;
		}
	}

//##############################################################################
	public final void setCardState(int index, byte newState) {
	//##########################################################################
		switch(cards[index].blue) {
			case 0 :
				if(newState == 1) {
					newState = 2;
					cards[index].opacity = 0;
				}
			break;
			case 1 :
				if(newState == 0) {
					newState = 3;
					cards[index].opacity = 7;
				}
			break;
		}
		cards[index].blue = newState;
	}

//##############################################################################
	private void swapCards(int from, int to) {
	//##########################################################################
		RgbColor temp;
		temp = new RgbColor();
		temp.setRgb(cards[to].red, cards[to].green, cards[to].blue);
		// Only red and green move; each slot keeps its own state in blue.
		cards[to].setRgb(cards[from].red, cards[from].green, cards[to].blue); 
		cards[from].setRgb(temp.red, temp.green, cards[from].blue);
	}

//##############################################################################
	public final void shuffle() {
	//##########################################################################
		for(int cardIndex = 0; cardIndex < size; cardIndex++)
			swapCards(cardIndex, Util.randomInt(0, size-1));
	}
}
