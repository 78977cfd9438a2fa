/*
 * Tests the Chess sketch without a window. A loopback HTTP server started once for the class hands
 * out the piece images. printed swaps System.in and System.out around one action, so dialog
 * prompts can be scripted and their messages captured, and refusal and assertInOrder build on it.
 * The tests cover the first drawn frame, a scripted game, rejected input, and each piece's canMove
 * on a hand-built board whose taken array is indexed [file][rank] from zero.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.awt.PGraphicsJava2D;

/**
 * Runs headless: the UiBooster stand-in reads each move from System.in and prints its messages to
 * System.out. The piece images come from stubs/commons, served on loopback.
 */
class ChessTest
{
	static HttpServer images;

	@BeforeAll
	static void serveImages() throws Exception
	{
		// Port 0 lets the system pick a free port, so the real port is read back after start.
		images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			Path file = Path.of("stubs/commons", exchange.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			// A missing or empty file answers 404, and a length of -1 tells HttpServer to send no
			// body.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		images.start();
		// The commons property ends in a slash, so a relative image name resolves under
		// stubs/commons.
		System.setProperty("commons", "http://127.0.0.1:" + images.getAddress().getPort() + "/");
	}

	@AfterAll
	static void stopImages()
	{
		images.stop(0);
	}

	/** Feeds the given lines to System.in, with "\0" as a cancelled dialog, runs the action and returns what it printed. */
	static String printed(String lines, Runnable action)
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Only the single-byte read maps a 0 byte to -1, which makes showTextInputDialog return
		// null for that one dialog. The bytes after it stay readable, so "\0e2 e4\n" is a cancel
		// followed by the line "e2 e4".
		System.setIn(new ByteArrayInputStream(lines.getBytes())
		{
			public synchronized int read()
			{
				int c = super.read();
				return c == 0 ? -1 : c;
			}
		});
		// Autoflush lets println output reach the buffer at once.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			action.run();
		}
		finally
		{
			// Restoring in finally keeps later tests on the real streams even when the action
			// throws.
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** "" when canMove allows the move to the square named like "E4", else the message it shows. */
	static String refusal(Chess.Piece piece, String to)
	{
		// A one-element array lets the lambda hand back the result, since it cannot assign a
		// local.
		boolean[] allowed = new boolean[1];
		// The square name "E4" becomes file 'E'-'A' = 4 and rank '4'-'1' = 3.
		String message = printed("", () -> allowed[0] = piece.canMove(to.charAt(0) - 'A', to.charAt(1) - '1')).trim();
		// canMove must print a message exactly when it refuses, and stay silent when it allows.
		assertEquals(allowed[0], message.isEmpty(), to + ": " + message);
		return message;
	}

	static void assertInOrder(String text, String... parts)
	{
		int from = 0;
		for(String part : parts)
		{
			int at = text.indexOf(part, from);
			assertTrue(at >= 0, "missing in order: " + part + "\n" + text);
			// Searching resumes after each match, so a repeated part needs a separate occurrence
			// each time.
			from = at + part.length();
		}
	}

	@Test
	void firstFrameDrawsTheStartingPositionAndLeavesItWhitesTurn()
	{
		Chess chess = new Chess();
		// An offscreen 1000x1000 renderer is assigned to chess.g, so draw() renders into pixels
		// that get() can read.
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(chess);
		g.setPrimary(false);
		g.setSize(1000, 1000);
		chess.g = g;
		String out = printed("", () -> {
			g.beginDraw();
			chess.draw();
			g.endDraw();
		});
		assertEquals("", out);
		assertTrue(chess.wTurn);
		// Square centres: file f (0-7) at x 150+100f, rank r (0-7) at y 150+100(7-r).
		assertEquals(0xfffae495, g.get(150, 350)); // A6
		// A6 and B6 are neighbouring empty squares, so these two checks fix the two square
		// colours.
		assertEquals(0xfffc4ffa, g.get(250, 350)); // B6
		for(int file = 0; file < 8; file++)
		{
			for(int rank : new int[] {0, 1})
				assertEquals(0xffffffff, g.get(150 + 100 * file, 150 + 100 * (7 - rank)));
			for(int rank : new int[] {6, 7})
				assertEquals(0xff000000, g.get(150 + 100 * file, 150 + 100 * (7 - rank)));
		}
	}

	@Test
	void movesAndCapturesThroughInput()
	{
		Chess chess = new Chess();
		for(String move : new String[] {"E2 E4", "D7 D5", "E4 D5", "D8 D5", "B1 C3", "D5 A5", "F1 C4", "A5 A2", "A1 A2", "E8 D8"})
		{
			// As draw() does: the first frame makes it white's turn, and every move flips it.
			chess.wTurn = !chess.wTurn;
			printed(move + "\n", chess::input);
		}
		// Rows run from rank 8 down to rank 1 and files from A to H. The black queen took on D5,
		// went to A2, and was taken there by the A1 rook, so it no longer appears.
		assertEquals(
			" bRook  bKnight  bBishop  bKing  null  bBishop  bKnight  bRook \n"
			+ " bPawn  bPawn  bPawn  null  bPawn  bPawn  bPawn  bPawn \n"
			+ " null  null  null  null  null  null  null  null \n"
			+ " null  null  null  null  null  null  null  null \n"
			+ " null  null  wBishop  null  null  null  null  null \n"
			+ " null  null  wKnight  null  null  null  null  null \n"
			+ " wRook  wPawn  wPawn  wPawn  null  wPawn  wPawn  wPawn \n"
			+ " null  null  wBishop  wQueen  wKing  null  wKnight  wRook \n",
			chess.board.toString());
	}

	@Test
	void inputRefusesUntilALegalMove()
	{
		Chess chess = new Chess();
		chess.wTurn = true;
		String start = chess.board.toString();
		// In order: a cancel, lowercase, a dash, off-board E9, empty E4, a black pawn on white's
		// turn and a three-step pawn move are all refused, and only the final E2 E4 is played.
		String out = printed("\0e2 e4\nE2-E4\nE9 E4\nE4 E5\nE7 E5\nE2 E5\nE2 E4\n", chess::input);
		assertInOrder(out,
			"input is not valid", "input is not valid", "input is not valid", "input is not valid",
			"square you are trying to access is empty",
			"white's turn now",
			"invalid pawn move");
		// The eight lines, the cancel included, each got one prompt.
		assertEquals(8, out.split("enter two coordinates", -1).length - 1);
		// Moving the E4 pawn back by hand must give the start position, so only that one move was
		// applied.
		chess.board.taken[4][1] = chess.board.taken[4][3];
		chess.board.taken[4][3] = null;
		assertEquals(start, chess.board.toString());
	}

	@Test
	void piecesCheckTheirOwnMoves()
	{
		Chess chess = new Chess();
		Chess.Board b = chess.board;
		// An empty array replaces the starting position, so only the pieces placed below are on
		// the board.
		b.taken = new Chess.Piece[8][8];
		for(String white : new String[] {"E2", "E3", "H2", "A3", "C5", "D6", "F6"})
			chess.new Pawn(white.charAt(0) - 'A', white.charAt(1) - '1', true, b);
		for(String black : new String[] {"B2", "B4", "G7", "F7"})
			chess.new Pawn(black.charAt(0) - 'A', black.charAt(1) - '1', false, b);
		String occupied = "the square you are trying to move on is occupied";
		String jump = "you cant jump over a piece";

		// Pawns: white up, black down; two steps from the start rank only over an empty square.
		assertEquals("", refusal(b.taken[0][2], "A4"));
		assertEquals("", refusal(b.taken[7][1], "H4"));
		assertEquals("invalid pawn move", refusal(b.taken[0][2], "A5"));
		// E2 to E4 is refused because the white pawn on E3 blocks it, even though E2 is the start
		// rank.
		assertEquals("invalid pawn move", refusal(b.taken[4][1], "E4"));
		assertEquals(occupied, refusal(b.taken[4][1], "E3"));
		// A3 to B4 is a diagonal capture of the black pawn there, while E2 to F3 moves diagonally
		// onto an empty square and is refused.
		assertEquals("", refusal(b.taken[0][2], "B4"));
		assertEquals("invalid pawn move", refusal(b.taken[4][1], "F3"));
		assertEquals("you can't kill your piece", refusal(b.taken[2][4], "D6"));
		assertEquals("", refusal(b.taken[1][3], "B3"));
		assertEquals("invalid pawn move", refusal(b.taken[1][3], "B5"));
		assertEquals("", refusal(b.taken[6][6], "G5"));
		// The black F7 pawn cannot step twice, because the white pawn on F6 is in the way.
		assertEquals("invalid pawn move", refusal(b.taken[5][6], "F5"));

		Chess.Piece knight = chess.new Knight(3, 3, true, b);
		assertEquals("", refusal(knight, "F3"));
		assertEquals(occupied, refusal(knight, "E2"));
		assertEquals("invalid knight move", refusal(knight, "D5"));

		Chess.Piece bishop = chess.new Bishop(3, 3, true, b);
		assertEquals("", refusal(bishop, "B2"));
		// From D4, the black pawn on B2 blocks A1 and the white pawn on F6 blocks H8.
		assertEquals(jump, refusal(bishop, "A1"));
		assertEquals(jump, refusal(bishop, "H8"));
		assertEquals(occupied, refusal(bishop, "F6"));
		assertEquals("invalid bishop move", refusal(bishop, "D5"));

		Chess.Piece rook = chess.new Rook(3, 3, true, b);
		assertEquals("", refusal(rook, "B4"));
		// The black pawn on B4 can be captured but not passed, and the white pawn on D6 blocks D8.
		assertEquals(jump, refusal(rook, "A4"));
		assertEquals(jump, refusal(rook, "D8"));
		assertEquals(occupied, refusal(rook, "D6"));
		assertEquals("invalid Rook move", refusal(rook, "E5"));

		Chess.Piece queen = chess.new Queen(3, 3, true, b);
		assertEquals("", refusal(queen, "B2"));
		assertEquals("", refusal(queen, "B4"));
		assertEquals(jump, refusal(queen, "H8"));
		assertEquals(jump, refusal(queen, "A4"));
		assertEquals(jump, refusal(queen, "D8"));
		assertEquals(occupied, refusal(queen, "F6"));
		assertEquals(occupied, refusal(queen, "D6"));
		assertEquals("invalid queen move", refusal(queen, "E6"));

		Chess.Piece king = chess.new King(3, 3, true, b);
		assertEquals("", refusal(king, "C3"));
		assertEquals(occupied, refusal(king, "E3"));
		// The king moves one square only, so D4 to F4 is refused.
		assertEquals("invalid king move", refusal(king, "F4"));
	}
}
