package gpf;

//  class NumberedString  -  a string with its record number (immutable)
//  -------------------------------------------------------------------

class NumberedString
{
	int number;
	String string;

	NumberedString(int number, String string)
	{
		this.number=number;
		this.string=string;
	}

	int getNumber()
	{
		return number;
	}

	String getString()
	{
		return string;
	}
}
