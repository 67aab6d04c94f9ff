/*
 * Holds the player-facing English text as public static strings, which screens read directly, for
 * example Messages.disabledInDemo and Messages.demoVersion in the title screen. helpLines is an
 * array of five short lines that together form one help paragraph. The fields are not final, so
 * any code can replace a string at run time, and every reader after that sees the new text.
 * Nothing here formats or measures text; callers place and draw it.
 */
package unnamed;

public final class Messages {
	//###############################################################################
		public static String[] helpLines = new String[] {
			"Save matches until you have 2 or",
			"more in a row to earn extra",
			"points in single play mode.",
			"More matches in a row earns",
			"a higher bonus."
		};
		
		/**
		 * Prompts and labels for menus, confirmations and turn messages; pickACard and
		 * findTheMatch name the first and second pick of a turn.
		 */
		public static String howToPlay = "How To Play";
		public static String blankName = "Blank Name";
		public static String endGameQuestion = "End Game?";
		public static String resume = "RESUME";
		public static String quitToTitle = "QUIT TO TITLE";
		public static String endGame = "END GAME";
		public static String quitToTitleQuestion = "Quit To Title?";
		public static String yes = "Yes";
		public static String no = "No";
		public static String pickACard = "Pick a card";
		public static String newDeal = "New Deal";
		public static String player = "Player";
		public static String findTheMatch = "Find the match";
		public static String matchFound = "You find a match!!!";
		public static String noMatch = "No match";
		public static String draw = "Draw";
		public static String enterName = "Enter Name";
		
		/**
		 * Upper-case option names, grouped as difficulty levels, then deck names, then background
		 * names; hidden is a row of question marks shown in place of a name.
		 */
		public static String difficulty = "DIFFICULTY";
		public static String cardDeck = "CARD DECK";
		public static String background = "BACKGROUND";
		public static String easy = "EASY";
		public static String normal = "NORMAL";
		public static String expert = "EXPERT";
		public static String numbers = "NUMBERS";
		public static String shapes = "SHAPES";
		public static String fish = "FISH";
		public static String puppies = "PUPPIES";
		public static String bonus = "BONUS";
		public static String table = "TABLE";
		public static String ocean = "OCEAN";
		public static String puppy = "PUPPY";
		public static String stars = "STARS";
		public static String random = "RANDOM";
		public static String hidden = "?????";
		
		/**
		 * Longer descriptions that pair with the short option names above, in the same deck and
		 * background order.
		 */
		public static String normalPlayingCards = "NORMAL PLAYING CARDS";
		public static String simpleShapes = "SIMPLE SHAPES";
		public static String seaLife = "SEA LIFE";
		public static String puppyCards = "PUPPY CARDS";
		public static String bonusFlashCards = "BONUS FLASH CARDS";
		public static String cardPlayingTable = "CARD PLAYING TABLE";
		public static String tropicalUnderwaterView = "TROPICAL UNDER WATER VIEW";
		public static String dogLoversEnjoy = "DOG LOVERS ENJOY";
		public static String peacefulNightSky = "PEACEFUL NIGHT SKY";
		/**
		 * Unlock and demo notices; the three goals that follow newDeckUnlocked are written as
		 * upper-case headings.
		 */
		public static String newDeckUnlocked = "NEW DECK AND BACKGROUND UNLOCKED!!!";
		public static String checkOptionsScreen = "CHECK THE OPTIONS SCREEN";
		public static String firstPlaceSinglePlay = "1ST PLACE: SINGLE PLAY";
		public static String beatBrainBattleExpert = "BEAT BRAINBATTLE: EXPERT";
		public static String fourInARowSinglePlay = "4 IN A ROW: SINGLE PLAY";
		public static String itemsLockedInDemo = "ITEMS LOCKED IN DEMO VERSION";
		public static String demoVersion = "DEMO VERSION";
		public static String demoWillExit = "DEMO WILL EXIT";
		public static String getFullVersion = "GET THE FULL VERSION TODAY!";
		public static String disabledInDemo = "DISABLED IN DEMO";
}
