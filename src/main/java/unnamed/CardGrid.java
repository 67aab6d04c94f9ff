/*
 * Holds a fixed number of card records and fills them in rows through a shared write cursor,
 * nextIndex, which the two place methods advance. Rows are placed first; shuffle then swaps face
 * and deck across all size slots, whether or not they were placed. resetCards and setCardState
 * change only the per-slot enabled flag, state and turn frame. setCardState turns a request for
 * state 1 or 0 into state 2 or 3 when the card is in state 0 or 1.
 */
package unnamed;

//##############################################################################
public final class CardGrid {
//******************************************************************************
	public short size;
	/**
	 * Next slot that placeRow or placeTypedRow writes to; starts at 0 and resetCards does not move
	 * it back.
	 */
	public short nextIndex;
	public byte backFrame;
	/**
	 * Each RgbColor is a card record: its face frame, its deck and its state.
	 */
	public RgbColor cards[];

//##############################################################################
	public CardGrid(short size, byte backFrame) {
	//##########################################################################
		this.size = size;
		this.backFrame = backFrame;
		// All size records are created up front, so the place methods can call set on any slot
		// without a null check.
		cards = new RgbColor[this.size];
		for(int i = 0; i < this.size; i++)
			cards[i] = new RgbColor();
		nextIndex = 0;
		// Leaves every slot enabled with state 0, as the records themselves start.
		resetCards();
	}

//##############################################################################
	public final void placeRow(short deck, short count) {
	//##########################################################################
		for(int i = 0; i < count; i++) {
			// Fills count slots from nextIndex with faces 0..count-1; callers must keep the total
			// within size.
			cards[nextIndex].set((byte)i, (byte)deck, (byte)0);
			// After the loop the cursor has moved by count, so the next row starts right after
			// this one; for example, rows of 4 and 3 fill slots 0 to 6.
			nextIndex++;
		}
	}

//##############################################################################
	public final void placeTypedRow(short deck, short count, short face) {
	//##########################################################################
		for(int i = 0; i < count; i++) {
			// Every slot gets the same face; for example, count 3 with face 5 writes face 5 into
			// three slots in a row.
			cards[nextIndex].set((byte)face, (byte)deck, (byte)0);
			nextIndex++;
		}
	}

//##############################################################################
	public final void resetCards() {
	//##########################################################################
		for(int c = 0; c < size; c++) {
			cards[c].enabled = true;
			cards[c].state = 0x0;
		}
	}

//##############################################################################
	public final void setCardState(int index, byte newState) {
	//##########################################################################
		switch(cards[index].state) {
			// From state 0, a request for 1 is stored as 2 and turnFrame starts at 0.
			case 0 :
				if(newState == 1) {
					newState = 2;
					cards[index].turnFrame = 0;
				}
			break;
			// From state 1, a request for 0 is stored as 3 and turnFrame starts at 7; every other
			// pair of states is stored as requested.
			case 1 :
				if(newState == 0) {
					newState = 3;
					cards[index].turnFrame = 7;
				}
			break;
		}
		// The rewritten or unchanged newState is stored last, after the old state has chosen the
		// case.
		cards[index].state = newState;
	}

//##############################################################################
	private void swapCards(int from, int to) {
	//##########################################################################
		RgbColor temp;
		// A copy of the target is taken first because cards[to] is overwritten before cards[from];
		// when from equals to, both writes put back the same face and deck.
		temp = new RgbColor();
		temp.set(cards[to].face, cards[to].deck, cards[to].state);
		// Only the face and the deck move; each slot keeps its own state.
		cards[to].set(cards[from].face, cards[from].deck, cards[to].state); 
		cards[from].set(temp.face, temp.deck, cards[from].state);
	}

//##############################################################################
	public final void shuffle() {
	//##########################################################################
		for(int cardIndex = 0; cardIndex < size; cardIndex++)
			swapCards(cardIndex, Util.randomInt(0, size-1));
	}
}
