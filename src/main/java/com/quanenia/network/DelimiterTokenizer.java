/*
 * Splits a string into tokens using two character sets: ordinary delimiters are skipped, while
 * each extra delimiter comes back as a one-character token of its own. All scanning goes through
 * advance, which moves a shared cursor (position plus lastTokenEmpty) one step and reports whether
 * a token ended there. nextToken keeps the text between its start and the new cursor;
 * hasMoreTokens and countTokens run advance ahead and then restore the cursor. Iteration stops
 * once advance neither finds a token nor moves the cursor. countTokens caches its result,
 * nextToken decrements that cache, and setSource, setDelimiters and setReturnDelimiters clear it.
 */
package com.quanenia.network;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class DelimiterTokenizer implements Enumeration
{

  public DelimiterTokenizer(String text, String delims, String extraDelims)
  {
    this(text, delims, extraDelims, false);
  }

  /**
   * setSource runs after setDelimiters and resets limit to 0 and the cached count, so limit ends
   * up marking the start of the text.
   */
  public DelimiterTokenizer(String text, String delims, String extraDelims, boolean returnDelims)
  {
    setDelimiters(delims, extraDelims);
    setSource(text);
    setReturnDelimiters(returnDelims);
  }

  public DelimiterTokenizer(String text, String delims)
  {
    this(text, delims, null);
  }


    public void setSource(String text)
    {
        if (text == null)
        {
            throw new NullPointerException();
        } else
        {
            source = text;
            sourceLength = source.length();
            lastTokenEmpty = false;
            // An empty string starts the cursor at -1, meaning nothing is left to scan; a
            // non-empty one starts at index 0.
            position = sourceLength <= 0 ? -1 : 0;
            limit = 0;
            cachedTokenCount = -1;
            return;
        }
    }
    private void setDelimiters(String delims, String extraDelims) {
        delimiters = delims;
        extraDelimiters = extraDelims;
        limit = (position != -1) ? position : sourceLength;
        // maxDelimiterChar becomes the largest char in either set, so advance and findDelimiter
        // can reject any higher char without the indexOf lookups.
        maxDelimiterChar = 0;
        for (int i = 0; delims != null && i < delims.length(); i++)
            if (maxDelimiterChar < delims.charAt(i))
                maxDelimiterChar = delims.charAt(i);

        for (int j = 0; extraDelims != null && j < extraDelims.length(); j++)
            if (maxDelimiterChar < extraDelims.charAt(j))
                maxDelimiterChar = extraDelims.charAt(j);

        cachedTokenCount = -1;
    }


  public boolean hasMoreTokens()
  {
    if(cachedTokenCount == 0)
      return false;
    if(cachedTokenCount > 0)
      return true;
    // With no cached count, runs advance ahead until a token turns up or the cursor stops moving,
    // then restores position and lastTokenEmpty so no token is consumed.
    int savedPosition = position;
    boolean savedEmpty = lastTokenEmpty;
    int prevPosition = position;
    boolean prevEmpty = lastTokenEmpty;
    boolean found = advance();
    boolean changed;
    for(changed = position != prevPosition || lastTokenEmpty != prevEmpty; changed; changed = position != prevPosition || lastTokenEmpty != prevEmpty)
    {
      if(found)
      {
        position = savedPosition;
        lastTokenEmpty = savedEmpty;
        return true;
      }
      prevPosition = position;
      prevEmpty = lastTokenEmpty;
      found = advance();
    }

    position = savedPosition;
    lastTokenEmpty = savedEmpty;
    return false;
  }

  public String nextToken()
  {
    int start = position;
    boolean prevEmpty = lastTokenEmpty;
    boolean found = advance();
    boolean changed;
    for(changed = position != start || lastTokenEmpty != prevEmpty; changed; changed = position != start || lastTokenEmpty != prevEmpty)
    {
      if(found)
      {
        // If countTokens was never called, this takes the cache below zero; hasMoreTokens and
        // countTokens treat any negative value as unknown and rescan.
        cachedTokenCount--;
        // An empty-token step leaves position where it was, so lastTokenEmpty picks "" instead of
        // a substring; a cursor of -1 means the token runs to the end of the text. Example with
        // delimiters ",": on "a,b" the first call returns "a" with position 1, the second skips
        // the comma and returns "b".
        return lastTokenEmpty ? "" : source.substring(start, position != -1 ? position : sourceLength);
      }
      start = position;
      prevEmpty = lastTokenEmpty;
      found = advance();
    }

    // Reached when advance finds no token and leaves the cursor unchanged, i.e. the text is
    // exhausted.
    throw new NoSuchElementException();
  }

  public int countTokens()
  {
    if(cachedTokenCount >= 0)
      return cachedTokenCount;
    // Counts using the same look-ahead as hasMoreTokens and then restores the cursor, so the
    // result is the number of tokens left from the current position.
    int count = 0;
    int savedPosition = position;
    boolean savedEmpty = lastTokenEmpty;
    int prevPosition = position;
    boolean prevEmpty = lastTokenEmpty;
    boolean found = advance();
    for(boolean changed = position != prevPosition || lastTokenEmpty != prevEmpty; changed;)
    {
      if(found)
        count++;
      prevPosition = position;
      prevEmpty = lastTokenEmpty;
      found = advance();
      changed = position != prevPosition || lastTokenEmpty != prevEmpty;
    }

    position = savedPosition;
    lastTokenEmpty = savedEmpty;
    cachedTokenCount = count;
    return count;
  }

  // Moves past the next token or delimiter; returns true when a token (possibly empty) ends here
  private boolean advance()
  {
    // With returnDelimiters set, empty tokens appear in three cases: a delimiter at the very start
    // (or an empty text), two adjacent delimiters, and a delimiter as the last char. This block
    // handles the first and relies on limit being 0. lastTokenEmpty keeps the same empty token
    // from being reported twice.
    if(returnDelimiters && !lastTokenEmpty && (limit == position || position == -1 && sourceLength == limit))
    {
      if(sourceLength == limit)
      {
        lastTokenEmpty = true;
        return true;
      }
      char ch = source.charAt(position);
      if(ch <= maxDelimiterChar && (delimiters != null && delimiters.indexOf(ch) != -1 || extraDelimiters != null && extraDelimiters.indexOf(ch) != -1))
      {
        lastTokenEmpty = true;
        return true;
      }
    }
    if(position != -1)
    {
      char current = source.charAt(position);
      // Second case: the current and previous chars are both delimiters, so an empty token sits
      // between them.
      if(returnDelimiters && !lastTokenEmpty && position > limit)
      {
        char previous = source.charAt(position - 1);
        if(current <= maxDelimiterChar && previous <= maxDelimiterChar && (delimiters != null && delimiters.indexOf(current) != -1 || extraDelimiters != null && extraDelimiters.indexOf(current) != -1) && (delimiters != null && delimiters.indexOf(previous) != -1 || extraDelimiters != null && extraDelimiters.indexOf(previous) != -1))
        {
          lastTokenEmpty = true;
          return true;
        }
      }
      // Index of the next delimiter after the current char, or -1 when the current char is last or
      // no delimiter follows; the guard keeps findDelimiter inside the text.
      int nextDelimiter = position >= sourceLength - 1 ? -1 : findDelimiter(position + 1);
      if(current <= maxDelimiterChar && (delimiters != null && delimiters.indexOf(current) != -1 || extraDelimiters != null && extraDelimiters.indexOf(current) != -1))
      {
        // An extra delimiter steps past itself and reports a token, so nextToken returns that
        // single char; an ordinary delimiter steps past itself and reports none.
        if(extraDelimiters != null && extraDelimiters.indexOf(current) != -1)
        {
          lastTokenEmpty = false;
          position = position >= sourceLength - 1 ? -1 : position + 1;
          return true;
        } else
        {
          lastTokenEmpty = false;
          position = position >= sourceLength - 1 ? -1 : position + 1;
          return false;
        }
      } else
      {
        // A token char jumps the cursor straight to the next delimiter, so a whole run of
        // non-delimiters becomes one token.
        position = nextDelimiter;
        lastTokenEmpty = false;
        return true;
      }
    }
    // Third case: the text is used up and ends with a delimiter, giving a trailing empty token.
    // For example, "a," yields "a" and then "".
    if(returnDelimiters && !lastTokenEmpty && sourceLength > 0)
    {
      char last = source.charAt(sourceLength - 1);
      if(last <= maxDelimiterChar && (delimiters != null && delimiters.indexOf(last) != -1 || extraDelimiters != null && extraDelimiters.indexOf(last) != -1))
      {
        lastTokenEmpty = true;
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the index of the first char at or after index that is in either set, or -1 if there is
   * none; index must be below sourceLength.
   */
  private int findDelimiter(int index)
  {
    do
    {
      char ch = source.charAt(index);
      if(ch <= maxDelimiterChar && (delimiters != null && delimiters.indexOf(ch) != -1 || extraDelimiters != null && extraDelimiters.indexOf(ch) != -1))
        return index;
      if(index == sourceLength - 1)
        return -1;
      index++;
    } while(true);
  }

  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }

  public Object nextElement()
  {
    return nextToken();
  }

  public void setReturnDelimiters(boolean returnDelims)
  {
    cachedTokenCount = -1;
    returnDelimiters = returnDelims;
  }

  public String[] allTokens()
  {
    // The array is sized by countTokens before the loop, so it holds exactly the remaining tokens,
    // and filling it consumes them.
    String tokens[] = new String[countTokens()];
    int i = 0;
    while(hasMoreTokens())
    {
      tokens[i] = nextToken();
      i++;
    }
    return tokens;
  }

  protected String source;
  protected int sourceLength;
  protected String delimiters;
  protected String extraDelimiters;
  protected boolean returnDelimiters;
  /**
   * Index of the next char to scan, or -1 once the text is exhausted.
   */
  protected int position;
  protected int limit;
  protected char maxDelimiterChar;
  protected boolean lastTokenEmpty;
  /**
   * Remaining token count when known; any negative value means it must be recomputed.
   */
  protected int cachedTokenCount;
}
