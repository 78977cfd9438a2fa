/*
 * Runs a two-player chess game in a Processing window and reads each move as text from a UiBooster
 * dialog. The board holds an 8×8 array of pieces indexed [file][rank], and every piece constructor
 * writes itself into that array, so creating the starting pieces as fields sets up the position.
 * Each frame draws the board and every piece in the array. From the second frame on, it asks the
 * side to move for a move, lets that piece's canMove check it, and has makeMove replace the piece
 * with a new one on the target square. Turn order comes from draw toggling wTurn once per frame.
 */
import processing.core.PApplet;
import processing.core.PImage;

import uibooster.UiBooster;

public class Chess extends PApplet 
{
	/**
	 * Where the piece images are loaded from. The property "commons" points it at another server.
	 */
	String commons = System.getProperty("commons", "https://upload.wikimedia.org/wikipedia/commons/");
	/**
	 * The board sits 100 pixels in from the top-left corner.
	 */
	Board board = new Board(100,100);
	/**
	 * Field initializers run in textual order, so these pieces must follow board: each constructor
	 * writes into board.taken and would throw a NullPointerException if board were still null.
	 * Coordinates are (file, rank) counted from 0, so (1,6) is B7.
	 */
	Piece pb1 = new Pawn(1,6,false,board);
	Piece pb2 = new Pawn(2,6,false,board);
	Piece pb3 = new Pawn(3,6,false,board);
	Piece pb4 = new Pawn(4,6,false,board);
	Piece pb5 = new Pawn(5,6,false,board);
	Piece pb6 = new Pawn(6,6,false,board);
	Piece pb7 = new Pawn(7,6,false,board);
	Piece pb8 = new Pawn(0,6,false,board);
	
	Piece pw1 = new Pawn(1,1,true,board);
	Piece pw2 = new Pawn(2,1,true,board);
	Piece pw3 = new Pawn(3,1,true,board);
	Piece pw4 = new Pawn(4,1,true,board);
	Piece pw5 = new Pawn(5,1,true,board);
	Piece pw6 = new Pawn(6,1,true,board);
	Piece pw7 = new Pawn(7,1,true,board);
	Piece pw8 = new Pawn(0,1,true,board);

	Piece kw = new King(4,0,true,board);
	Piece kb = new King(4,7,false,board);
	
	Piece qw = new Queen(3,0,true,board);
	Piece qb = new Queen(3,7,false,board);
	
	Piece rb1 = new Rook(0,7,false,board);
	Piece rb2 = new Rook(7,7,false,board);
	Piece rw1 = new Rook(0,0,true,board);	
	Piece rw2 = new Rook(7,0,true,board);
	
	Piece bb1 = new Bishop(2,7,false,board);
	Piece bb2 = new Bishop(5,7,false,board);
	Piece bw1 = new Bishop(2,0,true,board);
	Piece bw2 = new Bishop(5,0,true,board);
	
	Piece nb1 = new Knight(1,7,false,board);
	Piece nb2 = new Knight(6,7,false,board);
	Piece nw1 = new Knight(1,0,true,board);
	Piece nw2 = new Knight(6,0,true,board);

	/**
	 * False only during the first frame, which draws the start position without asking for a move.
	 */
	boolean gameStarted = false;
	/**
	 * Flipped at the end of every frame; the first frame turns it true before any prompt, so white
	 * (col true) moves first.
	 */
	boolean wTurn = false;
	String move;
	
	public String whosTurn()
	{
		if(wTurn)
			return "white";
		return "black";
	}
	
	/**
	 * Processing requires size() to be called in settings() when the sketch runs from plain Java;
	 * 1000 leaves a 100-pixel margin around the 800-pixel board for the labels.
	 */
	public void settings()
	{
		size(1000,1000);
	}
	
	public void setup()
	{
		
	}
	
	/**
	 * Processing calls this once per frame, and input() blocks in modal dialogs until a move is
	 * made, so each frame after the first is one move. Trace: frame 1 draws and sets wTurn and
	 * gameStarted to true; frame 2 prompts white, then sets wTurn false; frame 3 prompts black.
	 */
	public void draw()
	{
		background(0xff5a5a59);
		board.draw();
		drawPieces(board);
		if(gameStarted)
			input();
		// Redrawing after input() means the picture at the end of the frame includes the move just
		// made.
		background(0xff5a5a59);
		board.draw();
		drawPieces(board);
		wTurn = !wTurn;
		gameStarted = true;
	}
	
	public void input()
	{
		// A cancelled dialog yields null, which the check below treats as invalid input.
		move = new UiBooster().showTextInputDialog("enter two coordinates separated by space. \n for example: A2 A3 \n" + whosTurn() + "'s turn");
		// Accepts exactly "LetterDigit LetterDigit" with capital A-H and digits 1-8. Lower-case
		// letters, extra spaces and a cancelled dialog are rejected.
		if(move == null || move.length() != 5 || move.charAt(2)!=' ' ||move.charAt(0)<'A' || move.charAt(0)>'H' || move.charAt(3)<'A' | move.charAt(3)>'H' || move.charAt(1)<'1' || move.charAt(1)>'8' || move.charAt(4)<'1' | move.charAt(4)>'8')
		{
			new UiBooster().showInfoDialog("input is not valid \n please enter chess coordinates separated by space");
			// Each rejected entry retries by recursion; once an inner call has made a move, every
			// outer call just returns, so one move is made per frame.
			input();
		}
		else
		{
			// Letters map to files and digits to ranks, both from 0: "E2 E4" gives x=4, y=1, x1=4,
			// y1=3.
			int x = move.charAt(0) - 'A';
			int y = move.charAt(1)-'1';
			int x1= move.charAt(3) - 'A';
			int y1 = move.charAt(4)-'1';
			if(board.taken[x][y]!=null)
			{
				// Piece colour true is white, matching wTurn true on white's turn; the access goes
				// through the Piece type, so it reads Piece.col, not the subclass copy.
				if(board.taken[x][y].col==wTurn)	
				{
					// canMove shows its own dialog explaining a rejection, so this branch only
					// prompts again.
					if(board.taken[x][y].canMove(x1,y1))	
						board.taken[x][y].makeMove(x1,y1);
					else
						input();
				}
				else
				{
					new UiBooster().showInfoDialog(whosTurn()+"'s turn now");
					input();
				}
			}
			else
			{
				new UiBooster().showInfoDialog("square you are trying to access is empty");
				input();
			}
		}
	}
	
	/**
	 * Walks the whole array, so a captured piece, once overwritten in it, is no longer drawn even
	 * though a field such as pw1 still refers to it.
	 */
	public static void drawPieces(Board b)
	{
		for(int i=0;i<b.taken.length;i++)
		{
			for(int j=0;j<b.taken[0].length;j++)
			{
				if(b.taken[i][j]!=null)
					b.taken[i][j].draw();
			}
		}
	}
	
	/**
	 * Base for all pieces; x is the file and y the rank, both 0 to 7, used directly as indices
	 * into b.taken.
	 */
	abstract class Piece
	{
		int x,y;
		boolean col;
		Board b;
		abstract public boolean canMove(int x,int y);
		abstract public void makeMove(int x1, int y1);
		abstract public void draw();
		abstract public String toString();
		public Piece(int x, int y, boolean col, Board b)
		{
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
			// Registering here is what places a piece on the board; makeMove relies on it when it
			// constructs the moved piece.
			this.b.taken[this.x][this.y] = this;
		}
	}
	
	class Bishop extends Piece
	{
		/**
		 * These hide the Piece fields of the same names; the constructor sets both copies to the
		 * same values, and this class's methods read these.
		 */
		int x,y;
		boolean col;
		Board b;
		/**
		 * Both images are fetched with loadImage from the commons base each time a Bishop is
		 * constructed, including on every move.
		 */
		PImage wBishop = loadImage(commons + "9/9b/Chess_blt60.png","png");
		PImage bBishop = loadImage(commons + "8/81/Chess_bdt60.png","png");
		public Bishop(int x, int y, boolean col,Board b) 
		{
			super(x, y, col,b);
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
		}
		public boolean canMove(int x1, int y1)
		{
			if(abs(x1-x)==abs(y1-y))
			{
				if(b.taken[x1][y1]!=null)
				{
					if(b.taken[x1][y1].col==this.col)
					{
						new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
						return(false);
					}
				}
				// Gives a ±1 step per axis. A zero-length move never reaches this division,
				// because the piece itself sits on the target square and the same-colour check
				// above returns first.
				int signX = (x1-this.x)/abs(x1-this.x);
				int signY = (y1-this.y)/abs(y1-this.y);
				// Checks only squares strictly between start and target. Example C1 to F4: x=2,
				// y=0, steps (1,1), so it tests (3,1) and (4,2).
				for(int i=1;i<abs(x1-this.x);i++)
				{
					if(b.taken[x+signX*i][y+signY*i]!=null)
					{
						new UiBooster().showInfoDialog("you cant jump over a piece");
						return(false);
					}
				}
				return(true);
			}
			new UiBooster().showInfoDialog("invalid bishop move");
			return(false);
		}

		@Override
		public void makeMove(int x1, int y1) 
		{
			// Moving builds a fresh piece because a piece's coordinates are fixed at construction;
			// the constructor already writes it into taken[x1][y1], overwriting any captured
			// piece, and the old square is then cleared.
			b.taken[x1][y1] = new Bishop(x1,y1,this.col,b);
			b.taken[x][y] = null;
			
		}

		public void draw() 
		{
			// (7-y) flips the rows so rank 0 is at the bottom: the white king at (4,0) is drawn at
			// (100+400, 100+700) = (500, 800) with 100-pixel squares.
			if(this.col)
				image(wBishop, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
			else
				image(bBishop, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
		}
		public String toString()
		{
			if(this.col)
				return "wBishop";
			return "bBishop";
		}
	}
	
	class King extends Piece
	{
		int x,y;
		boolean col;
		Board b;
		PImage wKing = loadImage(commons + "3/3b/Chess_klt60.png","png");
		PImage bKing = loadImage(commons + "e/e3/Chess_kdt60.png","png");
		public King(int x, int y, boolean col,Board b) 
		{
			super(x, y, col,b);
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
		}
		public boolean canMove(int x1, int y1)
		{
			// Accepts any target within one square on both axes; the zero move is turned away by
			// the same-colour check, since the king itself is on that square.
			if(x1-x<=1 && x1-x>=-1 && y1-y<=1 && y1-y>=-1)
			{
				if(b.taken[x1][y1]!=null)
				{
					if(b.taken[x1][y1].col==col)
					{
						new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
						return(false);
					}
				}
				return(true);
			}
			new UiBooster().showInfoDialog("invalid king move");
			return(false);
		}

		@Override
		public void makeMove(int x1, int y1) 
		{ 
			b.taken[x1][y1] = new King(x1,y1,this.col,b);
			b.taken[x][y] = null;
		}

		public void draw() 
		{
			if(this.col)
				image(wKing, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
			else
				image(bKing, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
		}
		public String toString()
		{
			if(this.col)
				return "wKing";
			return "bKing";
		}
	}
	
	class Knight extends Piece
	{
		int x,y;
		boolean col;
		Board b;
		PImage wKnight = loadImage(commons + "2/28/Chess_nlt60.png","png");
		PImage bKnight = loadImage(commons + "f/f1/Chess_ndt60.png","png");
		public Knight(int x, int y, boolean col,Board b) 
		{
			super(x, y, col,b);
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
		}
		public boolean canMove(int x1, int y1)
		{
			// Either one file and two ranks apart, or two files and one rank apart; && binds
			// tighter than ||, so the expression reads as those two alternatives. Knights jump, so
			// no path is checked.
			if((x1-x==1 || x1-x ==-1) && (y1-y==2 || y1 - y ==-2) || (x1-x==2 || x1-x ==-2) && (y1-y==1 || y1 - y ==-1))
			{
				if(b.taken[x1][y1]!=null)
				{
					if(b.taken[x1][y1].col==col)
					{
						new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
						return(false);
					}
				}
				return(true);
			}
			new UiBooster().showInfoDialog("invalid knight move");
			return(false);
		}

		@Override
		public void makeMove(int x1, int y1) 
		{
			b.taken[x1][y1] = new Knight(x1,y1,this.col,b);
			b.taken[x][y] = null;
		}

		public void draw() 
		{
			if(this.col)
				image(wKnight, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
			else
				image(bKnight, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
		}
		public String toString()
		{
			if(this.col)
				return "wKnight";
			return "bKnight";
		}
	}
	
	class Pawn extends Piece
	{
		int x,y;
		boolean col;
		Board b;
		PImage wPawn = loadImage(commons + "0/04/Chess_plt60.png","png");
		PImage bPawn = loadImage(commons + "c/cd/Chess_pdt60.png","png");
		public Pawn(int x, int y, boolean col,Board b) 
		{
			super(x, y, col,b);
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
		}
		public boolean canMove(int x1, int y1)
		{
			// White (col true) moves up in rank and black down. The two-square step is allowed
			// only from the start rank (1 for white, 6 for black) and only over an empty square;
			// for example, E2 to E4 needs taken[4][2] to be null.
			if(this.x==x1 && (col && (y+1==y1 || (y==1 && y1==3 && (b.taken[x1][2]==null))) || !col && (y-1==y1||(y==6&&y1==4&&(b.taken[x1][5]==null)))))
			{//straight move: one square forward, or two from the start row if the square in between is empty
				if(b.taken[x1][y1]==null)
					return(true);
				else
				{
					new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
					return(false);
				}
			}
			else if((x+1==x1||x-1==x1) && (y+1==y1&&col||y-1==y1&&!col) && b.taken[x1][y1]!=null)
			{
				// Reached for one file aside and one rank forward onto an occupied square; this is
				// a capture only when the occupant has the other colour.
				if(b.taken[x1][y1].col!=this.col)
					return(true);
				new UiBooster().showInfoDialog("you can't kill your piece");
				return(false);
			}
			new UiBooster().showInfoDialog("invalid pawn move");
			return(false);
		}

		@Override
		public void makeMove(int x1, int y1) 
		{
			b.taken[x1][y1] = new Pawn(x1,y1,this.col,b);
			b.taken[x][y] = null;
		}

		public void draw() 
		{
			if(this.col)
				image(wPawn, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
			else
				image(bPawn, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
		}
		public String toString()
		{
			if(this.col)
				return "wPawn";
			return "bPawn";
		}
	}
	
	class Queen extends Piece
	{
		int x,y;
		boolean col;
		Board b;
		PImage wQueen = loadImage(commons + "4/49/Chess_qlt60.png","png");
		PImage bQueen = loadImage(commons + "a/af/Chess_qdt60.png","png");
		public Queen(int x, int y, boolean col,Board b) 
		{
			super(x, y, col,b);
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
		}
		public boolean canMove(int x1, int y1)
		{//bishop
			// Tries a diagonal first with the same checks as Bishop, then a straight line with the
			// same checks as Rook.
			if(abs(x1-x)==abs(y1-y))
			{
				if(b.taken[x1][y1]!=null)
				{
					if(b.taken[x1][y1].col==this.col)
					{
						new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
						return(false);
					}
				}
				int signX = (x1-this.x)/abs(x1-this.x);
				int signY = (y1-this.y)/abs(y1-this.y);
				for(int i=1;i<abs(x1-this.x);i++)
				{
					if(b.taken[x+signX*i][y+signY*i]!=null)
					{
						new UiBooster().showInfoDialog("you cant jump over a piece");
						return(false);
					}
				}
				return(true);
			}
			else if(x1==x || y1==y)
			{//rook
				if(b.taken[x1][y1]!=null)
				{
					if(b.taken[x1][y1].col==this.col)
					{
						new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
						return(false);
					}
				}
				// Same path walk as Rook.canMove: one difference is zero, so the bound is the
				// distance along the line.
				for(int i=1;i<abs(x1-this.x)+abs(y1-this.y);i++)
				{
					if(y1==y)
					{
						int signX = (x1-this.x)/abs(x1-this.x);
						if(b.taken[x+signX*i][y] !=null)
						{
							new UiBooster().showInfoDialog("you cant jump over a piece");
							return(false);
						}	
					}
					else
					{
						int signY = (y1-this.y)/abs(y1-this.y);
						if(b.taken[x][y+signY*i] !=null)
						{
							new UiBooster().showInfoDialog("you cant jump over a piece");
							return(false);
						}	
					}
					
				}
				return(true);
			}
			new UiBooster().showInfoDialog("invalid queen move");
			return(false);
		}

		@Override
		public void makeMove(int x1, int y1) 
		{
			b.taken[x1][y1] = new Queen(x1,y1,this.col,b);
			b.taken[x][y] = null;
		}

		public void draw() 
		{
			if(this.col)
				image(wQueen, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
			else
				image(bQueen, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
		}
		public String toString()
		{
			if(this.col)
				return "wQueen";
			return "bQueen";
		}
	}
	
	class Rook extends Piece
	{
		int x,y;
		boolean col;
		Board b;
		PImage wRook = loadImage(commons + "5/5c/Chess_rlt60.png","png");
		PImage bRook = loadImage(commons + "a/a0/Chess_rdt60.png","png");
		public Rook(int x, int y, boolean col,Board b) 
		{
			super(x, y, col,b);
			this.x = x;
			this.y = y;
			this.col = col;
			this.b = b;
		}
		public boolean canMove(int x1, int y1)
		{
			if(x1==x || y1==y)
			{
				if(b.taken[x1][y1]!=null)
				{
					if(b.taken[x1][y1].col==this.col)
					{
						new UiBooster().showInfoDialog("the square you are trying to move on is occupied");
						return(false);
					}
				}
				// One of the two differences is zero, so the bound is the distance along the line.
				// Example A1 to A4: x=0, y=0, y1=3, so it tests (0,1) and (0,2).
				for(int i=1;i<abs(x1-this.x)+abs(y1-this.y);i++)
				{
					if(y1==y)
					{
						// The sign is computed only when the loop runs, that is for moves of two
						// or more squares, and then the varying difference is non-zero.
						int signX = (x1-this.x)/abs(x1-this.x);
						if(b.taken[x+signX*i][y] !=null)
						{
							new UiBooster().showInfoDialog("you cant jump over a piece");
							return(false);
						}	
					}
					else
					{
						int signY = (y1-this.y)/abs(y1-this.y);
						if(b.taken[x][y+signY*i] !=null)
						{
							new UiBooster().showInfoDialog("you cant jump over a piece");
							return(false);
						}	
					}
					
				}
				return(true);
			}
			new UiBooster().showInfoDialog("invalid Rook move");
			return(false);
		}

		@Override
		public void makeMove(int x1, int y1) 
		{
			b.taken[x1][y1] = new Rook(x1,y1,this.col,b);
			b.taken[x][y] = null;
		}

		public void draw() 
		{
			if(this.col)
				image(wRook, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
			else
				image(bRook, b.x+this.x*b.len, b.y+(7-this.y)*b.len, b.len,b.len);
		}
		
		public String toString()
		{
			if(this.col)
				return "wRook";
			return "bRook";
		}
	}
	
	class Board 
	{
		int x,y;
		/**
		 * 800 / 8 gives 100-pixel squares.
		 */
		int Length = 800;
		/**
		 * The piece draw methods and the squares scale by len, so changing Length resizes both.
		 */
		int len = Length/8;
		
		//null is an empty square
		Piece[][] taken = new Piece[8][8];
		
		public Board(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
		
		public String toString()
		{
			String ret = "";
			// Starts at rank 8 so the text rows match the screen, and each row lists files A to H
			// through taken[j][i].
			for(int i=7;i>=0;i--)
			{
				for(int j=0;j<taken[0].length;j++)
				{
					if(this.taken[j][i]==null)
						ret+=" null ";
					else
						ret+=" "+this.taken[j][i].toString()+" ";
				}
				ret+="\n";
			}
			return(ret);
		}
		
		public void draw()
		{
			strokeWeight(3);
			// Row i runs top to bottom (rank 8 first) and column j runs left to right, matching
			// the (7-y) flip used by the pieces.
			for(int i=0;i<8;i++)
			{
				textSize(80);
				fill(0);
				// The label positions use fixed 100-pixel steps and offsets, which match len and
				// the board's (100,100) corner only while Length is 800.
				text(""+(8-i),25,175+i*100);
				text(""+(8-i),925,175+i*100);
				text((char)('A'+i),125+i*100,75);
				text((char)('A'+i),125+i*100,975);
				for(int j=0;j<8;j++)
				{
					// Squares alternate colour by the parity of row plus column, so the top-left
					// square, A8, gets the first colour.
					if((i+j)%2==0)
						fill(0xfffae495);
					else
						fill(0xfffc4ffa);
					square(x+j*len,y+i*len,len);
				}
			}
		}
		
	}

	public static void main(String[] passedArgs) 
	{
		// PApplet.main launches the sketch by class name, so this string must match the class; any
		// command-line arguments are appended after it.
		String[] appletArgs = new String[] { "Chess" };
		if (passedArgs != null) 
			PApplet.main(concat(appletArgs, passedArgs));
		else 
			PApplet.main(appletArgs);
	}
}
