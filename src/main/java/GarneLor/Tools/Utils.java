/*
 * Static helpers used across the program: reading text files, converting between strings, colours,
 * fonts, vectors, arrays and bit sets, formatting numbers, testing characters, escaping XML, a
 * piecewise rational function in ComputeNormalInverse, a p-value cut-off in FDR, image export and
 * Swing file selection. The methods are independent of each other apart from shared static state.
 * That state is the Integer cache that Init fills and NewInteger and List2IntVector read, the
 * DecimalFormat instances behind FormatDouble, and the random generator behind GetRandomInt. Init
 * must run before any value in the cached range is requested. Many failures are caught and turned
 * into defaults, null or printed stack traces instead of exceptions.
 */
package GarneLor.Tools;

import GarneLor.IO.GifEncoder;
import GarneLor.IO.JpegEncoder;
import GarneLor.IO.PSGr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Has only static members, so callers use the class directly; its shared state is the integer
 * cache, the number formatters and the random generator.
 */
public class Utils
{
    
    /**
     * Extension strings that PrintImage compares against to pick PostScript, JPEG or GIF output;
     * any other extension leaves the target file empty.
     */
    public final static String POSTSCRIPT = "ps";
    public final static String GIF = "gif";
    public final static String JPG = "jpg";
      
    //
    //
    //Static initialization
    //
    //
	
       
    private final static  double  A1 = -3.969683028665376e+01;

    /**
     * A1 to A6 over B1 to B5 are the numerator and denominator coefficients of the central-region
     * rational function in ComputeNormalInverse, evaluated in Horner form in r = (p-0.5)^2.
     */
    private final static  double   A2 =  2.209460984245205e+02;

    private final static  double   A3 = -2.759285104469687e+02;

    private final static  double   A4 =  1.383577518672690e+02;

    private final static  double   A5 = -3.066479806614716e+01;

    private final static  double    A6 = 2.506628277459239e+00;

    private final static  double   B1 = -5.447609879822406e+01;

    private final static  double   B2 =  1.615858368580409e+02;

    private final static  double   B3 = -1.556989798598866e+02;

    private final static  double   B4 =  6.680131188771972e+01;

    private final static  double   B5 = -1.328068155288572e+01;

    /**
     * C1 to C6 over D1 to D4 form the rational function in q = sqrt(-2 ln p) used for both tails;
     * the upper tail feeds it 1-p and flips the sign.
     */
    private final static  double   C1 = -7.784894002430293e-03;

    private final static  double   C2 = -3.223964580411365e-01;

    private final static  double   C3 = -2.400758277161838e+00;

    private final static  double   C4 = -2.549732539343734e+00;

    private final static  double   C5 =  4.374664141464968e+00;

    private final static  double   C6 =  2.938163982698783e+00;

    private final static  double   D1 =  7.784695709041462e-03;

    private final static  double   D2 =  3.224671290700398e-01;

    private final static  double   D3 =  2.445134137142996e+00;

    private final static  double   D4 =  3.754408661907416e+00;
    
    
    /**
     * Natural log of 10, used to turn Math.log into base-10 logarithms in FormatNumber and Log10.
     */
    private final static double LOG_10 = Math.log(10);
    
    /**
     * Boundaries between the lower tail, central and upper tail regions; P_HIGH equals 1 - P_LOW,
     * so the two tails are symmetric.
     */
    private final static double P_LOW  = 0.02425;

    private final static double P_HIGH = 0.97575;
    
    /**
     * Shared DecimalFormat instances used by FormatDouble; DecimalFormat is not synchronized, so
     * concurrent calls from several threads can interfere.
     */
    private static DecimalFormat iDoubleFormater = new DecimalFormat("#0.00");
    private static DecimalFormat iDoubleScientificFormater = new DecimalFormat("0.00E00");
    private static DecimalFormat iNumberFormater = new DecimalFormat();

    //Integer cache
    
    private static Integer[] iCachedPositiveIntegers; 
    /**
     * Index k holds the Integer for -k; index 0 of both arrays holds zero.
     */
    private static Integer[] iCachedNegativeIntegers; 
    
    /**
     * Values from -9999 to 9999 are served from the cache by NewInteger.
     */
    private final static int  NUM_CACHED_INTEGERS = 10000;

    /**
     * Seeded from the clock, so GetRandomInt sequences differ between runs.
     */
    private static Random iRandomNumberGenerator = new Random( System.currentTimeMillis() );
    

    /**
     * Fills both caches once, and the null check makes later calls no-ops. It must run before
     * NewInteger or List2IntVector sees a value in the cached range, because those read the arrays
     * created here.
     */
    public static void Init()
    {
	if ( iCachedPositiveIntegers == null )
	{
	    iCachedPositiveIntegers = new Integer[NUM_CACHED_INTEGERS];
	    iCachedNegativeIntegers = new Integer[NUM_CACHED_INTEGERS];
	    
	    for( int i = 0; i < NUM_CACHED_INTEGERS; i++ ) {
		iCachedPositiveIntegers[i] = new Integer(i);
		iCachedNegativeIntegers[i] = new Integer(-i);
	    }
	}
    }

    //
    //
    //General functions
    //
    //

    public static String LoadFileIntoString( String file_name )
    {
	// Reads in chunks of up to a million bytes, decodes each chunk with the platform default
	// charset and appends it. Any I/O error, including a missing file, is printed, and the text
	// read so far (often empty) is returned instead of throwing.
	byte[] buf = new byte[1000000];
	String res = "";

	try( DataInputStream input = new DataInputStream(new FileInputStream(file_name)) )
	{
	    int count;

	    while( (count=input.read(buf)) >= 0 )
	    {
		res = res + new String( buf, 0, count );
	    }

	}
	catch( Exception ex )
	{
	    System.out.println( ex.toString() );
	}

	return res;
    }


    public static Vector LoadFileIntoVector( File file )
    {
	Vector res = new Vector();

	String file_content = LoadFileIntoString( file.getPath() );
	// Both characters are delimiters, so a CRLF pair splits like a single newline, and blank lines
	// are dropped instead of kept as empty elements.
	StringTokenizer line_tokens = new StringTokenizer( file_content, "\r\n" );

	while( line_tokens.hasMoreTokens() )
	{
	    res.addElement( line_tokens.nextToken() );
	}

	return res;
    }


    public static Vector List2IntVector( String list_str, String delimiters )
    {
	Vector res = new Vector();

	StringTokenizer list_tokens = new StringTokenizer( list_str, delimiters );
	while( list_tokens.hasMoreTokens() )
	{
	    // A token that is not an integer throws NumberFormatException to the caller; values go
	    // through NewInteger, so Init must have run.
	    res.add( Utils.NewInteger(Integer.parseInt(list_tokens.nextToken())) );
	}

	return res;
    }



    /**
     * Tries name, then name-1, name-2 and so on until VectorHash.Get returns null; e.g. with 'a'
     * and 'a-1' taken the result is 'a-2'. The name set itself is not changed.
     */
    public static String GenerateUniqueName( String name, VectorHash existing_names )
    {
	String res = name;
	int counter = 1;
	while ( existing_names.Get(res) != null )
	{
	    res = name + "-" + counter++;
	}
	return res;
    }


    /**
     * Every element must be an Integer or a ClassCastException is thrown; an empty vector gives an
     * empty array.
     */
    public static int[] VectorToIntArray( Vector vec )
    {
	int size = vec.size();
	int[] res = new int[ size ];
	for( int i = 0; i < size; i++ )
	{
	    res[i] = ((Integer)vec.get(i)).intValue();
	}
	return res;
    }


    /**
     * Same as VectorToIntArray, but every element must be a Double.
     */
    public static double[] VectorToDoubleArray( Vector vec )
    {
	int size = vec.size();
	double[] res = new double[ size ];
	for( int i = 0; i < size; i++ )
	{
	    res[i] = ((Double)vec.get(i)).doubleValue();
	}
	return res;
    }


    /**
     * Duplicate values collapse into one element following Double.equals: NaN matches NaN, while
     * 0.0 and -0.0 stay distinct.
     */
    public static HashSet Array2Hash( double[] array )
    {
	int array_length = array.length;
	HashSet res = new HashSet( array_length );

	for( int i = 0; i < array_length; i++ )
	{
	    res.add( new Double(array[i]) );
	}

	return res;
    }

    
    public static double[] Array2DoubleArray( int[] array )
    {
	int array_length = array.length;
	double[] res = new double[ array_length ];
	
	for( int i = 0; i < array_length; i++ )
	{
	    res[i] = array[i];
	}
	
	return res;
    }

    
    /**
     * bitset_length only sizes the initial BitSet; larger indices make it grow, a negative entry
     * throws IndexOutOfBoundsException, and duplicates set the same bit.
     */
    public static BitSet Array2BitSet( int[] array, int bitset_length )
    {
	BitSet res = new BitSet( bitset_length );
	
	int array_length = array.length;
	for( int i = 0; i < array_length; i++ )
	{
	    res.set( array[i] );
	}
	
	return res;
    }
    
    /**
     * Returns the set bit indices in ascending order, e.g. bits {2,5,9} give [2,5,9]; sizing by
     * cardinality makes the array fill exactly.
     */
    public static int[] BitSet2Array( BitSet bitset )
    {
	int[] res = new int[ bitset.cardinality() ];
        int array_index = 0;
	for( int i = bitset.nextSetBit( 0 ); i >= 0; i = bitset.nextSetBit( i+1 ) )
	{
	    res[ array_index++ ] = i;
	}
	return res;
    }


    /**
     * Keeps the leading num_significant_digits digits and zeroes the rest, truncating toward zero
     * and restoring the sign at the end. Example: 12345 with 2 digits gives ceil(log10 12345) = 5
     * digits, divide_by = 10^3, result 12000; -12345 gives -12000. Zero returns 0.
     */
    public static int FormatNumber( int num, int num_significant_digits )
    {
	int res = 0;
	if ( num != 0 )
	{
	    res = num < 0 ? -num : num;
	    
	    int num_digits = (int)Math.ceil( Math.log( res ) / LOG_10 );
	    if ( num_digits > num_significant_digits )
	    {
		int divide_by = (int)Math.pow( 10, num_digits-num_significant_digits );
		res = divide_by * (res/divide_by);
	    }
	}
	return num < 0 ? -res  : res;
    }




    /**
     * Expects red,green,blue,alpha. All four fields must parse as ints or the default is returned,
     * yet only the first three build the colour, so any fourth integer is accepted. Values outside
     * 0..255 make Color throw, which also yields the default.
     */
    public static Color StringToColor( String string_color, Color default_color )
    {
	Color res = default_color;

	try 
	{
	    StringTokenizer color_tokens = new StringTokenizer( string_color, "," );

	    int red   = Integer.parseInt( color_tokens.nextToken() );
	    int green = Integer.parseInt( color_tokens.nextToken() );
	    int blue  = Integer.parseInt( color_tokens.nextToken() );
	    int alpha = Integer.parseInt( color_tokens.nextToken() );
	    res = new Color( red, green, blue );
	}
	catch( Exception e )
	{}

	return res;
    }


    /**
     * The fourth field is getTransparency(), a transparency mode constant rather than the alpha
     * channel; it still gives StringToColor the four integer fields it requires.
     */
    public static String ColorToString( Color color )
    {
	return "" + color.getRed()   + "," + color.getGreen() + "," + 
                    color.getBlue()  + "," + color.getTransparency();
    }


    /**
     * XOR with 255 inverts each 8-bit channel, e.g. (10,200,255) becomes (245,55,0); alpha is not
     * carried over.
     */
    public static Color ColorToXORColor( Color color )
    {
        return new Color( color.getRed()^255, color.getGreen()^255, color.getBlue()^255 );
    }


    /**
     * Expects name,style,size with style and size as integers; a missing or non-numeric field
     * returns default_font.
     */
    public static Font StringToFont( String string_font, Font default_font )
    {
	Font res = default_font;

	try
	{
	    StringTokenizer font_tokens = new StringTokenizer( string_font, "," );
	    String font_name            = font_tokens.nextToken();
	    int    font_style           = Integer.parseInt( font_tokens.nextToken() );
	    int    font_size            = Integer.parseInt( font_tokens.nextToken() );
	    res = new Font( font_name, font_style, font_size );
	}
	catch( Exception e )
	{}

	return res;
    }


    /**
     * Produces the name,style,size form read back by StringToFont, which splits on commas, so the
     * round trip works only for font names without commas.
     */
    public static String FontToString( Font font )
    {
	return "" + font.getFontName() + "," + font.getStyle() + "," + font.getSize();
    }


    /**
     * Only the exact, case-sensitive 'true' maps to true; null throws NullPointerException, unlike
     * String2Boolean.
     */
    public static boolean StringToBoolean( String string_boolean )
    {
        return string_boolean.equals("true");
    }
    
    public static String BooleanToString( boolean bool )
    {
	return bool ? "true" : "false";
    }



    public static int Max( int first, int second )
    {
        return first > second ? first : second;
    }

    public static double Max( double first, double second )
    {
        return first > second ? first : second;
    }


    public static int Max( int first, int second, int third )
    {
        return Max( first, Max(second, third) );
    }


    public static int Min( int first, int second )
    {
	return first < second ? first : second;
    }

    public static double Min( double first, double second )
    {
	return first < second ? first : second;
    }


    /**
     * -0.0 is not greater than 0, so it is negated to 0.0; NaN stays NaN.
     */
    public static double Abs( double value )
    {
	return value > 0 ? value : -value;
    }


    /**
     * Integer.MIN_VALUE has no positive int, so negating it overflows and it comes back unchanged.
     */
    public static int Abs( int value )
    {
	return value > 0 ? value : -value;
    }


    public static String FormatDouble( Double D )
    {
	return Utils.FormatDouble( D.doubleValue() );
    }
    

    /**
     * Zero gives '0'. Magnitudes below 0.01 use the scientific pattern, e.g. 0.00123 becomes
     * '1.23E-03'; others use two decimals, e.g. 3.456 becomes '3.46'. A trailing '.00' is then
     * cut, so 3.0 gives '3'. Rounding is DecimalFormat's default half-even, and separators follow
     * the default locale.
     */
    public static String FormatDouble( double d )
    {
        String res = ( d == 0 ) ? "0" :
                     ( d < 0.01 && d > -0.01 ? iDoubleScientificFormater.format( d ) : iDoubleFormater.format( d ) );
        return res.endsWith(".00") ? res.substring( 0, res.length()-3 ) : res;
    }


    public static void InvokeBrowser(String URL)
    {
	try
        {
	    // Any os.name without one of the Windows markers tested below counts as Unix-like: names
	    // starting with 'Mac' use open, all others xdg-open.
	    String osName = System.getProperty("os.name");
	    String[] command = null;

	    if ( (osName.indexOf("NT") == -1) && (osName.indexOf("2000") == -1) &&
                 (osName.indexOf("xp") == -1) && (osName.indexOf("XP") == -1) &&
                 (osName.indexOf("window") == -1) && (osName.indexOf("Window") == -1) )
	    {
		command = new String[] { osName.startsWith("Mac") ? "open" : "xdg-open", URL };
	    }
	    else
	    {
		// Embedded double quotes become %22 so the URL stays one quoted argument for the start
		// command under cmd.
		String quoted_url = "\"" + URL.replace( "\"", "%22" ) + "\"";
		command = new String[] { "cmd", "/c", "start", "iexplore", quoted_url };
	    }

	    if (command != null) 
            {
		// exec starts the process and does not wait for it; launch errors are printed, not thrown.
		Runtime.getRuntime().exec(command);
	    }
	}
        catch (Exception ex)
        {
	    ex.printStackTrace();
	}

    }


    /**
     * These character tests cover ASCII ranges only; non-ASCII digits and letters return false.
     */
    public static boolean IsDigit( char a_char )
    {
	if ( a_char >= '0' && a_char <= '9' )
        {
	    return true;
        }
	return false;
    }


    public static boolean IsHex( char a_char )
    {
	if ( ((a_char >= 'a') && (a_char <= 'f')) ||
             ((a_char >= 'A') && (a_char <= 'F')) ||
	     IsDigit(a_char) )
	{
	    return true;
	}
	return false;
    }


    public static boolean IsAlpha( char a_char )
    {
	if ( ((a_char >= 'a') && (a_char <= 'z')) ||
        	 ((a_char >= 'A') && (a_char <= 'Z')) )
	{
	    return true;
	}
	return false;
    }


    public static boolean IsAlphaNum( char a_char )
    {
	if ( IsAlpha(a_char) || IsDigit(a_char) )
	{
	    return true;
	}
	return false;
    }



    /**
     * Returns true at the first ASCII letter or digit; null and empty strings give false.
     */
    public static boolean HasAlphaNum( String s )
    {
	boolean res = false;
	if ( s != null )
        {
	    int length = s.length();
	    for( int i = 0; i < length; i++ )
	    {
		if ( IsAlphaNum( s.charAt(i) ) )
		{
		    res = true;
                    break;
		}
	    }
	}
	return res;
    }


    /**
     * Same numbering as GenerateUniqueName, checked against the Hashtable's keys: s, s-1, s-2 and
     * so on.
     */
    public static String Uniquify( Hashtable h, String s )
    {
	String res = s;
	int    counter = 1;

	while ( h.get(res) != null )
        {
	    res = s + "-" + counter;
	    ++counter;
	}

	return res;
    }


    public static String XMLEscape( String string )
    {
	String res;

	// A string with none of the five special characters is returned as is.
	if ( string.indexOf("&") != -1 ||
             string.indexOf("\"") != -1 ||
             string.indexOf("<") != -1 ||
             string.indexOf(">") != -1 ||
             string.indexOf("'") != -1 )
        {
	    // Twice the length is only a starting capacity for the buffer.
	    DynamicStringBuffer buffer = new DynamicStringBuffer( 2*string.length() );
            // returnDelims is true, so each special character arrives as its own one-character
            // token and is replaced below. Existing entities are escaped again: "&amp;" becomes
            // "&amp;amp;".
            StringTokenizer tokens = new StringTokenizer( string, "&<>'\"", true );

	    while( tokens.hasMoreTokens() )
	    {
		String str = tokens.nextToken();

		if ( str.equals("&") )
		{
		    str = "&amp;";
		}
		else if ( str.equals("\"") )
		{
		    str = "&quot;";
		}
		else if ( str.equals("<") )
		{
		    str = "&lt;";
		}
		else if ( str.equals(">") )
		{
		    str = "&gt;";
		}
		else if ( str.equals("'") )
		{
		    str = "&apos;";
		}

		buffer.append( str );
	    }

	    res = buffer.toString();
	}
	else
        {
	    res = string;
	}

	return res;
    }


    public static int String2IntWithError( String str, Frame parent_frame )
    {
	// On a parse failure a dialog is shown and Integer.MIN_VALUE+1 is returned as a marker;
	// callers must test for it, and a string that really parses to that value cannot be told
	// apart.
	int res = Integer.MIN_VALUE+1;

	try
	{
	    res = Integer.parseInt( str );
	}
	catch( Exception ex )
	{
	    JOptionPane.showMessageDialog( parent_frame,
		    "Invalid integer value [" + str + "]", "Error", JOptionPane.ERROR_MESSAGE );
	}

	return res;
    }
    
    
    /**
     * null or a malformed string returns default_value, e.g. ('12x', 5) gives 5.
     */
    public static int String2Int( String str, int default_value )
    {
        int res = default_value;
        try
        {
            res = Integer.parseInt( str );
        }
        catch( Exception ex )
        {
        }
        
        return res;
    }


    public static boolean String2Boolean( String str, boolean default_value )
    {
	// null gives default_value; any other string is true only if it is exactly 'true'.
	return str != null ? str.equals("true") : default_value;
    }
    
    /**
     * Double.parseDouble trims whitespace and accepts forms such as '1e3' and 'NaN'; null or
     * malformed input returns default_value.
     */
    public static double String2Double( String str, double default_value )
    {
        double res = default_value;
        try
        {
            res = Double.parseDouble( str );
        }
        catch( Exception ex )
        {
        }
        
        return res;
    }
    
    
    public static double[] String2DoubleArray( String str, String delimiter )
    {
        double[] res;
        StringTokenizer value_tokens = new StringTokenizer( str, delimiter );
        // countTokens sizes the array before parsing; a non-numeric token throws
        // NumberFormatException to the caller.
        int num_values = value_tokens.countTokens();
        res = new double[num_values];
        
        int idx = 0;
        while( value_tokens.hasMoreTokens() )
        {
            res[idx++] = Double.valueOf( value_tokens.nextToken() ).doubleValue();
        }

        return res;
    }
	

    public static Object String2Object( String str, Class column_class )
    {
        Object res = null;

        try
        {
	    // An unmatched column_class or an unparsable value returns null.
	    if ( Double.class.equals( column_class ) )
            {
                res = new Double( str );
            }
            else if ( Integer.class.equals( column_class ) )
            {
                res = new Integer( str );
            }
            else if ( Boolean.class.equals( column_class ) )
            {
                // new Boolean never throws: anything other than 'true', ignoring case, gives
                // false.
                res = new Boolean( str );
            }
            else if ( String.class.equals( column_class ) )
            {
                res = str;
            }
        }
        catch( Exception e )
        {
        }

        return res;
    }


    /**
     * Each token is stored as both key and value; null input returns null rather than an empty
     * map.
     */
    public static VectorHash String2StringMap( String str, String delimiter )
    {
	VectorHash res = null;
	if ( str != null )
	{
	    StringTokenizer value_tokens = new StringTokenizer( str, delimiter );
	    int num_tokens = value_tokens.countTokens();
	    res = new VectorHash();

	    while( value_tokens.hasMoreTokens() )
	    {
		String key = value_tokens.nextToken();
		res.AddLast( key, key );
	    }
	}
	return res;
    }


    /**
     * Tokens are read in key,value pairs, e.g. 'a;1;b;2' with ';' gives a->1 and b->2. An odd
     * token count makes the last nextToken throw NoSuchElementException, and a null str throws in
     * the tokenizer.
     */
    public static VectorHash String2String2StringMap( String str, String delimiter )
    {
	StringTokenizer value_tokens = new StringTokenizer( str, delimiter );
	VectorHash res = new VectorHash( value_tokens.countTokens(), false );
	while( value_tokens.hasMoreTokens() )
	{
	    String key   = value_tokens.nextToken();
	    String value = value_tokens.nextToken();
	    res.AddLast( key, value );
	}
	return res;
    }


    /**
     * Evaluates a piecewise rational function of tail_prob in three regions split at P_LOW and
     * P_HIGH. In the middle q = p-0.5, so p = 0.5 gives q = 0 and x = 0. Below P_LOW it uses q =
     * sqrt(-2 ln p), e.g. p = 0.01 gives q ≈ 3.03, and above P_HIGH it uses 1-p and negates.
     * Inputs not strictly between 0 and 1, NaN included, skip every branch and return -1. Each
     * call prints its input and output.
     */
    public static double ComputeNormalInverse( double tail_prob )
    {
        System.out.print( "ComputeNormalInverse input=" + tail_prob );
        
        double q, r;

        double x=-1;

	if ( 0 < tail_prob && tail_prob < P_LOW )
        {
            q = Math.sqrt( -2*Math.log( tail_prob ) );
            x = (((((C1*q+C2)*q+C3)*q+C4)*q+C5)*q+C6) / ((((D1*q+D2)*q+D3)*q+D4)*q+1);
            
        }
	else
        {
            if ( P_LOW <= tail_prob && tail_prob <= P_HIGH )
            {
                q = tail_prob - 0.5;
                r = q*q;
                x = (((((A1*r+A2)*r+A3)*r+A4)*r+A5)*r+A6)*q /(((((B1*r+B2)*r+B3)*r+B4)*r+B5)*r+1);
            }
            else
            {
                if ( P_HIGH < tail_prob && tail_prob < 1 )
                {
                    q = Math.sqrt( -2*Math.log( 1 - tail_prob ) );
                    x=  -(((((C1*q+C2)*q+C3)*q+C4)*q+C5)*q+C6)
                            /((((D1*q+D2)*q+D3)*q+D4)*q+1);
                }
            }
	}
        
        System.out.println( " output=" + x );

	return x;
    }


    /**
     * False both for regular files and for paths that do not exist.
     */
    public static boolean IsDirectory( String directory_name )
    {
	File file = new File( directory_name );
	return file.isDirectory();
    }


    /**
     * Example: 42 and -5 come from the caches, while 10000 is a new object on each call. Cached
     * values are shared instances, so == holds between two calls with the same small value. Throws
     * NullPointerException for cached-range values if Init has not run.
     */
    public static Integer NewInteger( int int_value )
    {
	return int_value >= 0 && int_value < NUM_CACHED_INTEGERS ? iCachedPositiveIntegers[ int_value ] :
	    		( (int_value < 0 && -int_value < NUM_CACHED_INTEGERS) ? iCachedNegativeIntegers[-int_value] :
	    			new Integer(int_value) );
    }


    public static double FDR( Double[] pvalues, int num_trials, double fdr_pvalue )
    {
        // An empty array returns 1; if no rank exceeds the threshold, the largest p-value is kept.
        double res =  1;
        // Sorts the caller's array in place; a null element makes the sort throw.
        Arrays.sort( pvalues );
        int num_pvalues = pvalues.length;

        if ( num_pvalues > 0 )
        {
            res = pvalues[num_pvalues-1].doubleValue();
                // Walks the p-values in ascending order and compares p_i * num_trials / (i+1) with
                // fdr_pvalue. At the first rank that exceeds it, the previous p-value is returned,
                // or 0 if the smallest already exceeds it. Example with {0.001, 0.02, 0.03} and 10
                // trials: threshold 0.1 passes every rank (0.01, 0.1, 0.1) and returns 0.03;
                // threshold 0.05 fails at 0.02 (0.1 > 0.05) and returns 0.001.
                for( int i = 0; i < num_pvalues; ++i )
                {
                    double randomly_expected = pvalues[i] * num_trials;
                    double current_pvalue =  randomly_expected / (i+1);

                    if ( current_pvalue > fdr_pvalue )
                    {
                        res = i > 0 ? pvalues[i-1].doubleValue() : 0;
                        break;
                    }
                }
        }

        return res;
    }


    /**
     * Returns a value from 0 to max-1; max must be positive or Random throws
     * IllegalArgumentException.
     */
    public static int GetRandomInt( int max )
    {
        return iRandomNumberGenerator.nextInt( max );
    }


    public static void PrintImage( Image image, File file, String extension )
    {
	try
	{
	    PrintStream out = new PrintStream( new FileOutputStream(file) );

	    // PostScript output draws the image through PSGr onto the stream; image.getGraphics()
	    // works only for off-screen images.
	    if ( extension.equals( POSTSCRIPT ) )
	    {
		PSGr psg = new PSGr( out, image.getGraphics() );
		// With a null observer, getWidth and getHeight return -1 while the size is not yet known.
		int image_width  = image.getWidth( null );
		int image_height = image.getHeight( null );
		psg.scalePaint( new Dimension(image_width, image_height) );
		psg.drawImage( image, 0, 0, null );
		psg.showpage();
		psg.dispose();
	    }
	    else if ( extension.equals( JPG ) )
	    {
		new JpegEncoder( image, 90, out ).Compress();
	    }
	    else if ( extension.equals( GIF ) )
	    {
		new GifEncoder(image, out).encode();
	    }

	    // An unmatched extension reaches here with nothing written, leaving an empty file;
	    // exceptions are printed, not rethrown.
	    out.close();
	}
	catch( Exception ex )
	{
	    ex.printStackTrace();
	}

    }


    public static File GetFileFromUser( String frame_title, String button_title, File start_directory,
                                    FileFilter filter, String force_extension, JComponent accessory )
    {
        File file = null;
        // A new frame that is never shown serves as the dialog's parent.
        final JFrame frame = new JFrame();
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory( start_directory );
        chooser.addChoosableFileFilter( filter );
        chooser.setDialogTitle( frame_title );
        if ( accessory != null )
        {
            chooser.setAccessory( accessory );
        }
        int return_val = chooser.showDialog( frame, button_title );
        // Cancel or a dialog error leaves file null.
        if ( return_val == JFileChooser.APPROVE_OPTION )
        {
            file = chooser.getSelectedFile();
            // The check is case-sensitive: 'plot' with 'ps' becomes 'plot.ps', while 'plot.PS'
            // becomes 'plot.PS.ps'.
            if ( force_extension != null &&
                    !file.getAbsolutePath().endsWith( "." + force_extension ) )
            {
                file = new File( file.getAbsolutePath() + "." + force_extension );
            }
        }
        return file;
    }


    /**
     * Opens the file, truncating it. On failure the trace is printed and null returned, and a
     * later WriteToFile or CloseFile on that null prints a NullPointerException trace instead of
     * throwing.
     */
    public static FileWriter GetFileWriter( File file )
    {
	FileWriter res = null;
	try
	{
	    res = new FileWriter( file );
	}
	catch( Exception ex )
	{
	    ex.printStackTrace();
	}

	return res;
    }


    public static void WriteToFile( FileWriter fw, String str )
    {
	try
	{
	    fw.write( str );
	}
	catch( Exception ex )
	{
	    ex.printStackTrace();
	}
    }


    /**
     * Writes name="value" followed by a space, for building an element's attribute list. value is
     * written as given, so it must already be escaped, e.g. with XMLEscape, if it can contain
     * quotes, < or &.
     */
    public static void WriteXMLPropertyToFile( FileWriter fw, String property, String value )
    {
	try
	{
	    fw.write( property + "=\"" + value + "\" " );
	}
	catch( Exception ex )
	{
	    ex.printStackTrace();
	}
    }


    public static void CloseFile( FileWriter fw )
    {
	try
	{
	    fw.close();
	}
	catch( Exception ex )
	{
	    ex.printStackTrace();
	}
    }


    /**
     * Only the top-left num_rows by num_columns block is filled; the matrix must be at least that
     * large or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void FillMatrix( double[][] matrix, int num_rows, int num_columns, double fill_value )
    {
        for( int i = 0; i < num_rows; i++ )
        {
            for( int j = 0; j < num_columns; j++ )
            {
                matrix[i][j] = fill_value;
            }
        }
    }


    /**
     * Same behaviour as Array2BitSet: the size only hints, and negative entries throw.
     */
    public static BitSet IntArrayToBitSet( int[] array, int bitset_size )
    {
	BitSet res = new BitSet( bitset_size );
	int array_length = array.length;

	for( int i = 0; i < array_length; i++ )
        {
	    res.set( array[i] );
	}

        return res;
    }

    /**
     * True while at most max_mismatches ids are missing from the bitset. Example: ids {1,2,3}
     * against {1} with max 1 has two misses, so false; with max 2 it is true. Empty ids give true,
     * and a negative id throws.
     */
    public static boolean BitSetHasIds( BitSet bitset, int[] ids, int max_mismatches )
    {
	boolean res = true;

	int mismatches = 0;
	int num_ids = ids.length;
	for( int i = 0; i < num_ids; i++ )
        {
	    if ( !bitset.get( ids[i] ) )
            {
		if ( ++mismatches > max_mismatches )
		{
		    res = false;
		    break;
		}
	    }
	}

	return res;
    }

    
    /**
     * Returns the index of the first element equal to str, e.g. 'b' in [a,b,b] gives 1. Null
     * arguments or no match give default_value, and a null element throws.
     */
    public static int String2Int( String[] strings, String str, int default_value )
    {
	int res = default_value;
	if ( strings != null && str != null )
	{
	    int num_strings = strings.length;
	    for( int i = 0; i < num_strings; i++ )
	    {
		if ( strings[i].equals( str ) )
		{
		    res = i;
		    break;
		}
	    }
	}
	return res;
    }
    
    
    /**
     * Zero gives -Infinity and negatives give NaN, as with Math.log.
     */
    public static double Log10( double value )
    {
	return Math.log(value) / LOG_10;
    }
    
    
    /**
     * A failed check prints the message, throws and catches a NullPointerException only to print a
     * stack trace that locates the call, and then ends the JVM with status -1.
     */
    public static void Assert( boolean must_pass, String assert_string )
    {
	if ( !must_pass )
	{
	    System.out.println( "Assertion failed: " + assert_string );
	    try
	    {
		throw new NullPointerException();
	    }
	    catch( Exception ex )
	    {
		ex.printStackTrace();
	        System.exit( -1 );
	    }
	}
    }
}
